/*
 * Asks v1/pay/preorder for the pay URL of an existing order, posting the student id and the order
 * id. The returned pay_url is written into the same OrderInfo it was given, which OrderPresenter
 * then reads back through getOrder. The caller picks the task code; OrderPresenter passes 2 so
 * this result reaches its second case.
 */
package com.belrefen.goods.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.order.OrderInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderTask extends ServiceRequest {
    private OrderInfo order;

    public PreOrderTask(TaskCallback callback, OrderInfo order, short taskCode) {
        super(callback, taskCode);
        this.order = order;
    }


    @Override
    protected void parseData(String s) throws JSONException {
        // A blank body leaves the pay URL from the create response unchanged.
        if (CommonUtils.isBlank(s)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(s);
        if (order != null) {
            // A missing pay_url key writes an empty string, which the presenter treats as blank
            // and opens nothing.
            order.setPayUrl(jsonObject.optString("pay_url"));
        }
    }

    @Override
    protected Map<String, String> enqueueForm() {
        Map<String, String> map = new ArrayMap<>();
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("sid_to", "uid");
        // With no order, order_id is sent as an empty string; otherwise as the decimal id.
        map.put("order_id", order == null ? "" : String.valueOf(order.getOrderId()));
        return map;
    }

    @Override
    protected String enqueueGet() {
        return "v1/pay/preorder";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.galaxyPostUrl;
    }

    @Override
    protected String getServiceName() {
        return null;
    }

    public OrderInfo getOrder() {
        return order;
    }
}
