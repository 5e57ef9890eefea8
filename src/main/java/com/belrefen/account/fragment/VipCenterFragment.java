package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.arouter.ARouterHelper;
import com.ixberix.tiku.zqcy.MainActivity;

/** VIP centre: opens the store tab, where memberships are bought, in place of its host. */
public class VipCenterFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setPendingTab(2);
        ARouterHelper.navigate("/home/activity");
        getActivity().finish();
    }
}
