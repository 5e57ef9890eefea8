/*
 * Shows one emblem (badge) read from CalendarDataHolder.emblemInfo. The emblem's index picks a
 * coloured background, and Glide loads the emblem image, showing a default drawable until it
 * arrives. A description is built from the number of days the emblem needs and its name. The only
 * registered click is the close icon, which finishes the dialog.
 */
package com.belrefen.option.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.option.data.CalendarDataHolder;
import com.belrefen.option.model.EmblemInfo;
import com.ixberix.tiku.zqcy.R;

/**
 * 勋章展示Dialog
 *
 */
public class EmblemIntroDialog extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getBody() {
        return R.layout.op_fm_emblem_introduce;
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        EmblemInfo emblem = CalendarDataHolder.getInstance().emblemInfo;
        // With no emblem in the holder, the dialog finishes before it touches any views.
        if (emblem == null) {
            finish();
            return;
        }
        ImageView ivEmblemBg = (ImageView) root.findViewById(R.id.op_iv_emblem_bg);
        // Indexes 0 to 4 each select a background drawable. Any other index leaves the background
        // set by the layout.
        switch (emblem.getIndex()) {
            case 0:
                ivEmblemBg.setBackgroundResource(R.drawable.emblem_bg_red);
                break;
            case 1:
                ivEmblemBg.setBackgroundResource(R.drawable.emblem_bg_gree);
                break;
            case 2:
                ivEmblemBg.setBackgroundResource(R.drawable.emblem_bg_blue);
                break;
            case 3:
                ivEmblemBg.setBackgroundResource(R.drawable.emblem_bg_purple);
                break;
            case 4:
                ivEmblemBg.setBackgroundResource(R.drawable.user_sign_gdbit_bg);
                break;
        }
        ImageView emblemIcon = (ImageView) root.findViewById(R.id.op_iv_emblem_icon);
        // The placeholder is shown while the image at getImgUrl is loading.
        Glide.with(mActivity).load(emblem.getImgUrl()).placeholder(R.drawable.op_ic_emblem_default).into(emblemIcon);

        TextView tvEmblemName = (TextView) root.findViewById(R.id.op_tv_emblem_name);
        tvEmblemName.setText(emblem.getName());

        TextView tvEmblemDesc = (TextView) root.findViewById(R.id.op_tv_emblem_content);
        // The string resource receives two format arguments in this order: the needed days, then
        // the emblem name.
        tvEmblemDesc.setText(String.format(getString(R.string.op_emblem_content), emblem.getNeedDays(), emblem.getName()));

        root.findViewById(R.id.op_iv_colose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_iv_colose:
                finish();
                break;
        }
    }
}
