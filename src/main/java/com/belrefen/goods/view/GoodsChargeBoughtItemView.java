/*
 * Renders one course row for goods that are owned or free. onInit looks up the cover, title,
 * subhead, learner count and action views once, and onSetData fills them from a Goods object using
 * those references. A null or non-Goods argument returns early and leaves the row showing whatever
 * it held before.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class GoodsChargeBoughtItemView extends AbsLinearLayout {

    public GoodsChargeBoughtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private ImageView coverView;
    private TextView titleView;
    private TextView processView;
    private TextView studentNumView;
    private TextView studyView;

    @Override
    protected void onInit() {
        coverView = findViewById(R.id.goods_iv_cover);
        titleView = findViewById(R.id.tv_goods_title);
        processView = findViewById(R.id.tv_study_process);
        studentNumView = findViewById(R.id.tv_student_num);
        studyView = findViewById(R.id.tv_study);
        setGravity(Gravity.CENTER_VERTICAL);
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

        // Prefers the horizontal image and falls back to the vertical one when the horizontal URL
        // is empty; the default drawable is the placeholder, and the 4 is passed to ImageLoader as
        // given.
        ImageLoader.load(getContext(), coverView,
                StringUtils.isEmpty(data.getHorizontalImg()) ? data.getVerticalImg() : data.getHorizontalImg(),
                R.drawable.ke_ic_horizontal_default, 4);
        titleView.setText(data.getTitle());
        // Shows the sum of the two counts; for example, 120 from getBuyNum plus 30 from
        // getBuyNumFalse displays 150.
        studentNumView.setText(String.format("%d", data.getBuyNum() + data.getBuyNumFalse()));

        // The free branch needs both no order (orderId 0 or below) and a price that is empty or at
        // most 0. For example, orderId 0 with price "0" shows 免费学, while any positive orderId
        // shows 去学习 even at a zero price. A non-numeric price makes Float.valueOf throw
        // NumberFormatException.
        if (data.orderId <= 0 && (TextUtils.isEmpty(data.getPrice()) || Float.valueOf(data.getPrice()) <= 0)) {
            processView.setText(data.getSubhead());
            studyView.setBackgroundResource(R.drawable.bg_round_rect_4_color_ee4a2b);
            studyView.setText("免费学");
        } else {
            // Both branches set the same subhead; only the button colour and label differ.
            processView.setText(data.getSubhead());
            studyView.setBackgroundResource(R.drawable.bg_round_rect_4_color_10d679);
            studyView.setText("去学习");
        }


    }
}
