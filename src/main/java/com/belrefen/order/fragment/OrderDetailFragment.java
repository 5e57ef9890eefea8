package com.belrefen.order.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.order.task.OrderTask;
import com.belrefen.pay.R;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.OrderActivity;

import java.util.Map;

/**
 * One order (OrderActivity KEY 3, intent "order_id"); an unpaid order can be paid (KEY 5).
 */
public class OrderDetailFragment extends BaseFragment2 implements TaskCallback {

    private OrderTask task;
    private String orderId;

    @Override
    protected int getBody() {
        return R.layout.order_fm_detail;
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.order_title_detail);
        addBackImage();
        orderId = mActivity.getIntent().getStringExtra("order_id");
        root.findViewById(R.id.order_btn_pay).setOnClickListener(this);
        Map<String, String> params = new ArrayMap<>();
        params.put("orderid", orderId);
        showProgressDialog();
        task = new OrderTask(this, (short) 1, "getOrderInfo", params, new Order());
        task.start();
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (task == null || StatusJsonRequest.extractCode(code) != 1) {
            return;
        }
        if (StatusJsonRequest.extractFlags(code) != 0) {
            toast(task.ret);
            return;
        }
        Order order = task.getOrder();
        ((TextView) root.findViewById(R.id.order_tv_title)).setText(order.title);
        ((TextView) root.findViewById(R.id.order_tv_no)).setText(getString(R.string.order_no, order.orderId));
        ((TextView) root.findViewById(R.id.order_tv_time)).setText(order.orderTime);
        ((TextView) root.findViewById(R.id.order_tv_price)).setText(getString(R.string.order_price, order.payPrice));
        ((TextView) root.findViewById(R.id.order_tv_status)).setText(
                order.orderStatus == 1 ? R.string.order_status_paid : R.string.order_status_unpaid);
        root.findViewById(R.id.order_btn_pay).setVisibility(order.orderStatus == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.order_btn_pay) {
            Intent intent = new Intent();
            intent.putExtra("order_id", orderId);
            OrderActivity.startWithIntent(mActivity, intent, (short) 5);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (task != null) {
            task.cancel();
        }
    }
}
