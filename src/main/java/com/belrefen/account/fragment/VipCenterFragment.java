package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixberix.tiku.zqcy.MainActivity;

/** VIP centre: the home screen beneath, which reads the pending tab when it resumes, shows the store
 * tab, where memberships are bought, in place of this host. */
public class VipCenterFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setPendingTab(2);
        getActivity().finish();
    }
}
