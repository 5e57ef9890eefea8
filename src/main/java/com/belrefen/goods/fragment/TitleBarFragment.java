/*
 * Title bar with a back icon. Tapping the icon sends event 240 with no arguments to the UI
 * listener, and onInit switches the status bar to light mode.
 */
package com.belrefen.goods.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.course.R;

public class TitleBarFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_title;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.back_iv) {
            //关闭
            mUIListener.update((short) 240,new Object[]{});
        }
    }

    @Override
    public void onInit() {
        ImageView button = (ImageView)root.findViewById(R.id.back_iv);
        button.setOnClickListener(this);
        StatusBarUtil.setLightMode(mActivity, true);
    }

}
