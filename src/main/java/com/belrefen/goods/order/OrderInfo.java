/*
 * Holds one order read from a JSON object: id, number, paid flag, pay URL and pay channel.
 */
package com.belrefen.goods.order;

import org.json.JSONObject;

public class OrderInfo {
    private long orderId;
    private String orderNo;
    private boolean payStatus;
    private String payUrl;
    private int payChannel;

    /**
     * The opt getters return defaults for missing keys (0, false or an empty string), so a sparse
     * response builds an order instead of throwing.
     */
    public OrderInfo(JSONObject jsonObject) {
        this.orderId = jsonObject.optLong("order_id");
        this.orderNo = jsonObject.optString("order_no");
        this.payStatus = jsonObject.optBoolean("pay_status");
        this.payUrl = jsonObject.optString("pay_url");
        this.payChannel = jsonObject.optInt("pay_channel");
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * PreOrderTask uses this to fill in the pay URL after the order exists.
     */
    public void setPayUrl(String url) {
        this.payUrl = url;
    }

    public boolean isPaid() {
        return payStatus;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }
}
