package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.arouter.ARouterHelper;

/** Third-party account binding: the app signs in with WeChat only, so this opens its binding screen. */
public class BindQqFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.navigate("/bind_wechat/activity");
        getActivity().finish();
    }
}
