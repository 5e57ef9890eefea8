package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.arouter.ARouterHelper;

/** Opens the register screen in place of its host. */
public class RegisterFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.navigate("/register/activity");
        getActivity().finish();
    }
}
