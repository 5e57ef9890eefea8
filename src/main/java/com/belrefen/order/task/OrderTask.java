package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One call of the order service ("Order"): addOrder (create an order and get what paying it
 * needs), getOrderList (the student's orders) or getOrderInfo (one order).
 */
public class OrderTask extends StatusJsonRequest {

    private final String act;
    private final Map<String, String> params;
    private final Order order;
    private List<Order> orders;

    /**
     * @param order filled from the answer (addOrder, getOrderInfo); null for getOrderList
     */
    public OrderTask(TaskCallback callback, short code, String act, Map<String, String> params, Order order) {
        super(callback, code);
        this.act = act;
        this.params = params;
        this.order = order;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.orderUrl;
        Map<String, String> map = new ArrayMap<>();
        if (params != null) {
            map.putAll(params);
        }
        ApiUrls.putSignedParams(map, act);
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            orders = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                Order item = new Order();
                item.parseMoreJson(list.getJSONObject(i));
                orders.add(item);
            }
        }
        JSONObject info = json.optJSONObject("info");
        if (info != null && order != null) {
            order.parseMoreJson(info);
            order.pareWebPayJson(info);
            JSONObject payInfo = info.optJSONObject("orderInfo");
            if (order.orderPayInfo == null && payInfo != null) {
                order.orderPayInfo = payInfo.toString();
            }
        }
    }

    public List<Order> getOrders() {
        return orders;
    }

    public Order getOrder() {
        return order;
    }
}
