package com.belrefen.order.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.order.logic.OrderManager;
import com.belrefen.order.task.OrderTask;
import com.belrefen.pay.R;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/**
 * Pays one order (OrderActivity KEY 5, intent "order_id") through the pay client.
 */
public class OrderPayFragment extends BaseFragment2 implements TaskCallback {

    private OrderTask task;
    private Order order;

    @Override
    protected int getBody() {
        return R.layout.order_fm_pay;
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.order_title_pay);
        addBackImage();
        View pay = root.findViewById(R.id.order_btn_pay);
        pay.setOnClickListener(this);
        pay.setEnabled(false);
        Map<String, String> params = new ArrayMap<>();
        params.put("orderid", mActivity.getIntent().getStringExtra("order_id"));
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
        order = task.getOrder();
        ((TextView) root.findViewById(R.id.order_tv_title)).setText(order.title);
        ((TextView) root.findViewById(R.id.order_tv_price)).setText(getString(R.string.order_price, order.payPrice));
        root.findViewById(R.id.order_btn_pay).setEnabled(order.orderStatus != 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.order_btn_pay && order != null) {
            OrderManager.pay(order, mActivity, true);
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
