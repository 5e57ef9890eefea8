/*
 * Renders one chat message row. onInit caches the name, content and bubble views. onSetData fills
 * them from an AbsChatMessage and draws the bubble as a rounded shape in the app's main background
 * colour.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.gensee.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.view.MyTextViewEx;

public class ChatItemView extends AbsRelativeLayout {

    private TextView userNameView;
    private MyTextViewEx contentView;
    private View contentLayout;

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        userNameView = (TextView) findViewById(R.id.gs_tv_user_name);
        contentView = (MyTextViewEx) findViewById(R.id.gs_tv_chat_content);
        contentLayout = findViewById(R.id.gs_rl_content);
    }

    @Override
    protected void onSetData(Object data) {
        // Null data or a non-message object leaves the row as it was.
        if (data == null || !(data instanceof AbsChatMessage)) return;
        // A new rounded drawable is built on every bind.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.app_main_bg));
        // The corner radius is 5 dp. For example, density 3.0 gives 15 px.
        shape.setCornerRadius((int) (5 * DisplayUtil.density));
        contentLayout.setBackgroundDrawable(shape);
        AbsChatMessage msg = (AbsChatMessage) data;
        // The name ends with a full-width colon before the content.
        userNameView.setText(msg.getSendUserName() + "：");
        contentView.setRichText(msg.getRich());
    }

    @Override
    protected void onClose() {

    }
}
