package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.arouter.ARouterHelper;

/** Asks for login: opens the login screen in place of its host. */
public class LoginFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.navigateToLogin();
        getActivity().finish();
    }
}
