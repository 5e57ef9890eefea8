package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.arouter.ARouterHelper;

/** Opens the bind-phone screen in place of its host. */
public class BindPhoneFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.navigate("/bind_phone/activity");
        getActivity().finish();
    }
}
