package com.belrefen.order.logic;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.order.task.OrderTask;
import com.belrefen.pay.R;
import com.belrefen.pay.alipay.AlipayPayment;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.CategoryBarListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Creates orders for paid content (live lessons and the like) and pays them with the pay client.
 * After an order is created the screen is asked to confirm: its CategoryBarListener gets 171
 * (pay) or 170 (close).
 */
public final class OrderManager implements TaskCallback {

    private static OrderManager instance;

    private OrderTask submitTask;
    private Activity activity;

    public static OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void submitOrder(Order order, Activity activity) {
        if (submitTask != null) {
            submitTask.cancel();
        }
        this.activity = activity;
        Map<String, String> params = new ArrayMap<>();
        params.put("type", String.valueOf(order.type));
        params.put("info_id", String.valueOf(order.infoId));
        params.put("title", order.title);
        params.put("pay_price", String.valueOf(order.payPrice));
        params.put("user_name", order.userName);
        params.put("user_phone", order.userPhone);
        params.put("order_subject_id", String.valueOf(order.subjectId));
        submitTask = new OrderTask(this, (short) 1, "addOrder", params, order);
        submitTask.start();
    }

    @Override
    public void onTaskBack(short code) {
        if (StatusJsonRequest.extractCode(code) != 1 || submitTask == null || activity == null) {
            return;
        }
        Activity screen = activity;
        OrderTask task = submitTask;
        submitTask = null;
        activity = null;
        CustDialogActivity.dismissCurrent();
        if (StatusJsonRequest.extractFlags(code) != 0) {
            Toast.makeText(screen, task.ret, Toast.LENGTH_SHORT).show();
            return;
        }
        if (screen instanceof CategoryBarListener) {
            CategoryBarListener listener = (CategoryBarListener) screen;
            CustDialogActivity.showConfirm(screen, R.string.order_hint_pay_now, 0);
            CustDialogActivity.setDialogCallback((result, arg, id) -> listener.onEvent(null, result == -1021 ? 171 : 170));
        }
    }

    /**
     * Pays an order through the pay client with the merchant account the order came with; when
     * closeOnPaid is set the screen closes after a payment.
     */
    public static void pay(Order order, Activity activity, boolean closeOnPaid) {
        if (order == null || order.orderPayInfo == null) {
            Toast.makeText(activity, R.string.pay_hint_param_err, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject account = new JSONObject(order.orderPayInfo);
            AlipayPayment payment = new AlipayPayment(activity) {
                @Override
                protected String getNotifyUrl() {
                    return ApiUrls.alipayNotifyUrl;
                }
            };
            payment.setAccountInfo(account.optString("partner"), account.optString("seller_id"),
                    account.optString("private_key"));
            payment.pay2(order.title, order.title, String.valueOf(order.payPrice), order.orderId,
                    new AlipayPayment.PayCallback() {
                        @Override
                        public void onResult(int resultStatus) {
                            int hint = resultStatus == 0 ? R.string.pay_success
                                    : resultStatus == 1 ? R.string.pay_hint_confirming : R.string.pay_fail;
                            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                            if (resultStatus == 0 && closeOnPaid) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onLoading(boolean loading) {
                        }
                    });
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.pay_hint_param_err, Toast.LENGTH_SHORT).show();
        }
    }
}
