package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.option.model.EmblemInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/** A badge of the sign-in screen (layout op_item_emblem); badges not yet won are dimmed. */
public class EmblemItemView extends AbsLinearLayout {

    private ImageView iconView;
    private TextView nameView;

    public EmblemItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        iconView = (ImageView) findViewById(R.id.op_iv_item_emblem);
        nameView = (TextView) findViewById(R.id.op_tv_item_emblem);
    }

    @Override
    protected void onSetData(Object data) {
        EmblemInfo emblem = (EmblemInfo) data;
        Glide.with(mContext).load(emblem.getImgUrl()).placeholder(R.drawable.op_ic_emblem_default).into(iconView);
        nameView.setText(emblem.getName());
        setAlpha(emblem.isOwned() ? 1f : 0.4f);
    }
}
