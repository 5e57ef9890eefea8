/*
 * Renders one item of the home page's scrolling notice: a user's avatar and a two-line message.
 * onInit binds both views and gives the view a translucent background with rounded corners. For a
 * HintUser, onSetData writes the nickname on the first line. The second line holds the seconds,
 * the localized seconds label and the info. It then loads the avatar with Glide.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.home.model.HintUser;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

/**
 * 主页滚动的子view, mContext可能为空
 */
public class ScrollAdverChildView extends AbsLinearLayout {

    private android.widget.ImageView headView;
    private TextView messageView;

    public ScrollAdverChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        headView = (android.widget.ImageView) findViewById(R.id.home_iv_user_photo);
        messageView = (TextView) findViewById(R.id.home_tv_message);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(com.belrefen.pay.R.color.translucence));
        // 6 dp corner radius in pixels, e.g. 18 px at density 3.
        shape.setCornerRadius(DisplayUtil.density * 6);
        setBackgroundDrawable(shape);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof HintUser)) {
            return;
        }

        // Falls back to the application context when mContext is null, so Glide always receives a
        // context.
        Context context = mContext;
        if (context == null) {
            context = ZqcyApplication.getInstance().getApplicationContext();
        }
        HintUser hu = (HintUser) data;
        String seconds = getResources().getString(R.string.gen_second);
        // The seconds value is followed by the label and then the info with no spaces, e.g. 30,
        // the label, then the info text.
        messageView.setText(hu.getNickname() + "\n" + hu.getSeconds() + seconds + hu.getInfo());

        Glide.with(context)
                .load(hu.getHeadUrl())
                .into(headView);
    }
}
