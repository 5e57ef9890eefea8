package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.CouponBean;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/** A row of the coupon list (layout listview_item_coupon). */
public class CouponItemView extends AbsLinearLayout {

    private TextView amountView;
    private TextView nameView;
    private TextView expireView;

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        amountView = (TextView) findViewById(R.id.op_tv_coupon_amount);
        nameView = (TextView) findViewById(R.id.op_tv_coupon_name);
        expireView = (TextView) findViewById(R.id.op_tv_coupon_expire);
    }

    @Override
    protected void onSetData(Object data) {
        CouponBean c = (CouponBean) data;
        amountView.setText("¥" + c.amount);
        nameView.setText(c.minAmount > 0 ? c.name + "（满" + c.minAmount + "可用）" : c.name);
        expireView.setText("有效期至 " + c.expireDate);
    }
}
