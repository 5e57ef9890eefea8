/*
 * Shows one comment row. onInit finds the avatar, name, time and content views, and onSetData
 * fills them from a SubscribeCommentBean and ignores any other data.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.DateUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

/**
 *   专栏详情-评论 ListView Item
 */
public class SubscribeCommentItemView extends AbsLinearLayout{

    private RoundImageView iconView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;

    public SubscribeCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on, so this constructor behaves the same as the two-argument
        // one.
        super(context, attrs);
    }

    public SubscribeCommentItemView(Context context){
        // Code-only construction passes null attributes to the layout base.
        super(context,null);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        iconView = (RoundImageView) findViewById(R.id.subscribe_comment_item_icon);
        nameView = (TextView) findViewById(R.id.subscribe_comment_item_name);
        timeView = (TextView) findViewById(R.id.subscribe_comment_item_time);
        contentView = (TextView)findViewById(R.id.subscribe_comment_item_content);
    }

    @Override
    protected void onSetData(Object data) {
        if(data == null || !(data instanceof SubscribeCommentBean)){
            return;
        }
        SubscribeCommentBean bean = (SubscribeCommentBean) data;
        nameView.setText(bean.getNickname());
        contentView.setText(bean.getContent());
        // The comment date is printed with the date and the time separated by three spaces.
        timeView.setText(DateUtils.formatTime(bean.getAppraisal_date(), "yyyy.MM.dd   HH:mm:ss"));
        // Glide is bound to the inherited mContext, and the default avatar shows while the user's
        // picture loads.
        Glide.with(mContext).load(bean.getPic_url()).placeholder(R.drawable.ac_default_avatar).into(iconView);
    }
}
