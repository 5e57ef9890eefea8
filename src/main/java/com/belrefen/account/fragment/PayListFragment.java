package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/** Paid items: opens the list of bought goods (我的商品) in place of its host. */
public class PayListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/course_main/").withShort("KEY", (short) 36).navigation();
        getActivity().finish();
    }
}
