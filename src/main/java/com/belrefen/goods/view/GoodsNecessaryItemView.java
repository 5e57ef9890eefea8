/*
 * Binds a Goods object to a compact course row: a cover loaded through Glide, the title, the
 * subhead, a price or free label, and the learner count with a suffix. Only a non-null Goods is
 * drawn; any other argument returns without touching the views found in onInit.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class GoodsNecessaryItemView extends AbsLinearLayout {

    public GoodsNecessaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView coverView;
    private TextView titleView;
    private TextView summaryView;
    private TextView needPointsView;
    private TextView buyNumView;

    @Override
    protected void onInit() {
        coverView = findViewById(R.id.ke_iv_cover);
        titleView = findViewById(R.id.ke_tv_title);
        summaryView = findViewById(R.id.ke_tv_summary);
        needPointsView = findViewById(R.id.ke_tv_need_points);
        buyNumView = findViewById(R.id.ke_tv_buy_num);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onSetData(Object goods) {
        if (goods == null) {
            return;
        }
        if (!(goods instanceof Goods)) {
            return;
        }
        Goods data = (Goods) goods;

        // Falls back to the vertical image when the horizontal URL is empty, and shows the
        // vertical default drawable while loading.
        Glide.with(getContext())
                .load(StringUtils.isEmpty(data.getHorizontalImg()) ? data.getVerticalImg() : data.getHorizontalImg())
                .placeholder(R.drawable.ke_ic_vertical_default_new).into(coverView);

        titleView.setText(data.getTitle());
        summaryView.setText(data.getSubhead());
        // An orderId above 0 blanks the price text. Otherwise a positive parsed price shows as ￥
        // plus the raw string, so "19.9" gives ￥19.9, and an empty or non-positive price gives 免费.
        if (data.orderId > 0) {
            needPointsView.setText("");
        } else {
            if (!TextUtils.isEmpty(data.getPrice()) && Double.valueOf(data.getPrice()) > 0) {
                needPointsView.setText("￥" + data.getPrice());
            } else {
                needPointsView.setText("免费");
            }
        }

        // The two ints are added before the string is joined because + evaluates left to right, so
        // 100 and 20 give 120人在学, not 10020人在学.
        buyNumView.setText(data.getBuyNum() + data.getBuyNumFalse() + "人在学");
    }
}
