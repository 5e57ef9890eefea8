/*
 * Server request that creates a payment order. The caller's JSON string of order fields becomes
 * the form parameters, plus open_id, and the reply's list object is parsed into an Order. Server
 * status codes are remapped to the flag values that PayPresenter checks.
 */
package com.belrefen.pay.order;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends StatusJsonRequest {

    private String orderParams;
    private String openId;
    private Order order;
    private String callbackName;

    public CreateOrderTask(TaskCallback callback, short id, String params, String openId) {
        super(callback, id);
        this.orderParams = params;
        this.openId = openId;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.apiBase() + "api/pay/payCreate";

        Map<String, String> params = new ArrayMap<>();
        // Each top-level JSON key is copied with its value as a string, and if the JSON is
        // malformed the keys read so far stay. Example: {"goods_id":"7","callback_name":"done"}
        // yields goods_id=7, callback_name=done and open_id, and getCallbackName returns "done".
        try {
            JSONObject json = new JSONObject(orderParams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackName = params.get("callback_name");
        // This is put last, so an open_id key in the order JSON is replaced by the constructor's
        // value.
        params.put("open_id", openId);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // A blank reply, or one without a list object, leaves order null.
        if (CommonUtils.isBlank(data)) return;
        JSONObject json = new JSONObject(data);
        JSONObject list = json.optJSONObject("list");
        if (list == null) return;
        order = new Order();
        order.pareWebPayJson(list);
    }

    public String getCallbackName() {
        return callbackName;
    }

    @Override
    protected Map<String, String> sendRequest() {
        Map<String, String> send = new ArrayMap<>();
        send.put("ret", "message");
        send.put("status", "code");
        send.put("data", "data");
        return send;
    }

    @Override
    protected SparseIntArray getStatusMap() {
        SparseIntArray map = new SparseIntArray();
        // PayPresenter treats flag 0 as created and 20480 as already paid, while 8192 falls to its
        // error branch.
        map.put(11999999, 0);
        map.put(11020022, 20480);
        map.put(11020002, 8192);
        return map;
    }

    public Order getOrder() {
        return order;
    }
}
