/*
 * Builds the title bar of the question screen: a rounded title label with an indicator icon,
 * hidden until setTitle gives it text. Taps on the label send UI event 1077 and taps on the left
 * button send 138 to mUIListener; with no listener a tap does nothing.
 */
package com.belrefen.tiku.practice;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;

/**
 * 做题界面的标题
 */
public class PickTitleFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;

    protected int getBody() {
        return R.layout.tk_fm_pick_title;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleText_pick:
                if (mUIListener == null) {
                    return;
                } else {
                    mUIListener.update((short) 1077);
                }

                break;
            case R.id.gen_btn_topleft://题库返回
                if (mUIListener == null) {
                    return;
                } else {
                    mUIListener.update((short) 138);
                }

                break;
        }

    }

    public void onInit() {
        super.onInit();
        // On API 19 and up the title group is pushed down by two thirds of the status bar height.
        if(Build.VERSION.SDK_INT>=19){
            ((FrameLayout.LayoutParams)((RelativeLayout)root.findViewById(R.id.pick_title_group)).getLayoutParams()).topMargin =
                    getStatusBarHeight() * 2 / 3;
        }
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        /** 根据UI，圆角不一样 **/
        GradientDrawable drawable = new GradientDrawable();
        int color = 0x22ffffff;
        /** 颜色的background **/
        drawable.setColor(color);
        // The corner radius is 24 dp scaled by screen density.
        drawable.setCornerRadius(24 * DisplayUtil.density);

        titleText = (TextView) root.findViewById(R.id.titleText_pick);
        // The horizontal padding is scaled by density, while the top and bottom values 6 and 8 are
        // raw pixels.
        titleText.setPadding((int) (10 * DisplayUtil.density), 6, (int) (10 * DisplayUtil.density), 8);

        titleText.setOnClickListener(this);
        int mIntiltetxtSize = getResources().getDimensionPixelSize(R.dimen.gen_txt_intiltebtn);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
        // time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntiltetxtSize);

        if (titleText != null) {
            Drawable indicator = ContextCompat.getDrawable(mActivity, R.drawable.tk_ic_pick_indicator);
            // setCompoundDrawables draws the icon only with bounds set, so the bounds come from
            // its minimum size.
            indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
            titleText.setCompoundDrawablePadding(12);
            titleText.setCompoundDrawables(null, null, indicator, null);
        }

        // The label stays hidden until setTitle makes it visible.
        titleText.setVisibility(View.GONE);
        titleText.setBackgroundDrawable(drawable);
    }

    /**
     * Must be called only after onInit, because titleText is bound there.
     */
    public void setTitle(String mTitle) {
        TextView textView = titleText;
        textView.setText(mTitle);
        textView.setVisibility(View.VISIBLE);
    }
}
