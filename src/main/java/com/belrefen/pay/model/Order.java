/*
 * Holds one order's data, filled from server JSON through org.json's opt getters. A missing key
 * therefore gives an empty string, 0 or NaN instead of an exception. Each of the three parse
 * methods writes its own set of public fields, and the sets overlap. A later call overwrites only
 * the keys it reads, so fields set by an earlier call stay in place. The instance is a plain
 * mutable holder with no synchronisation.
 */
package com.belrefen.pay.model;

import org.json.JSONObject;

/**
 * 订单实体
 */

@SuppressWarnings("WeakerAccess")
public final class Order {


    /**
     * 课程
     */
    public static final int TYPE_IS_COURSE = 0x00;

    /**
     * 直播
     */
    public static final int TYPE_IS_ZHIBO = 0x01;


    /**
     * 试卷
     */
    public static final int TYPE_IS_PAPER = 0x02;


    //pay type

    /**
     * 阿里
     */
    public static final int PAY_TYPE_ALIPAY = 0x02;

    /**
     * pareWebPayJson compares the server's orderInfo type with this value to decide whether to
     * keep the whole orderInfo payload.
     */
    public static final String PAY_TYPE_WX_APP = "wxapp";

    public static final String PAY_TYPE_FREE = "free";

    public int type;


    public String picUrl;

    public String orderId;

    public String id;

    public long infoId;

    public String time;

    public int courseId;

    public int subjectId;

    public int courseStatus;

    public String webPayType;

    public double payPrice;

    public int from;

    public String title;

    public String orderTime;

    public int flagNeedBill;

    public int showOderInfo;
    public int ret;
    public String offerPrice;
    //优惠券金额
    public String coupon;
    /**
     * 支付所需要的信息
     */
    public String orderPayInfo;


    public String userName;
    public String userPhone;
    public String payResult;

    public String appPrice;

    /**
     * 发票抬头
     */
    public String billTitle;
    /**
     * 收件人姓名
     */
    public String billName;
    /**
     * 收件地址
     */
    public String billStreet;

    public String billArea;
    /**
     * 收件邮编
     */
    public String billPostcode;
    /**
     * 手机号
     */
    public String billPhone;

    public String teacherName;

    public int orderStatus;
    /**
     *支付方式
     */
    public int payType;
    public String desc;
    public String isBig;

    public String isTask;


    /**
     * flagNeedBill starts at 0, and none of the parse methods shown here changes it.
     */
    public Order() {
        flagNeedBill = 0;
    }

    /**
     * 解析支付订单
     */
    public final void pareWebPayJson(JSONObject json) {
        // The top-level order id, title and price are read first, so they are set even when
        // orderInfo is absent.
        orderId = json.optString("orderid");
        title = json.optString("title");
        appPrice = json.optString("price");
        JSONObject jsonObject = json.optJSONObject("orderInfo");
        // Without an orderInfo object, webPayType and orderPayInfo keep their previous values,
        // which are null on a fresh Order.
        if (null == jsonObject) {
            return;
        }
        webPayType = jsonObject.optString("type");
        // Only the "wxapp" type serialises the full orderInfo object into orderPayInfo. For
        // example, {"type":"wxapp",...} stores that whole JSON text, and any other type leaves
        // orderPayInfo untouched.
        if (PAY_TYPE_WX_APP.equals(webPayType)) {
            orderPayInfo = jsonObject.toString();
        }
    }

    /**
     * Fills the list-row fields. The server key "rid" goes into id and "courseName" into title.
     */
    public final void parseJson(JSONObject json) {
        title = json.optString("courseName");
        payPrice = json.optDouble("payprice");
        orderStatus = json.optInt("orderstatus");
        picUrl = json.optString("picUrl");
        orderId = json.optString("orderid");
        payType = json.optInt("paytype");
        id = json.optString("rid");
        subjectId = json.optInt("subjectId");
    }

    /**
     * Reads the same keys as parseJson except subjectId, and adds price strings, the coupon total,
     * the edited price, the order time and invoice fields. billArea is not read here.
     */
    public final void parseMoreJson(JSONObject json) {
        title = json.optString("courseName");
        payPrice = json.optDouble("payprice");
        orderStatus = json.optInt("orderstatus");
        picUrl = json.optString("picUrl");
        orderId = json.optString("orderid");
        payType = json.optInt("paytype");
        id = json.optString("rid");
        appPrice = json.optString("price");
        coupon = json.optString("consume_total");
        offerPrice = json.optString("edit_price");
        payPrice = json.optDouble("payprice");
        orderTime = json.optString("orderTime");

        //发票信息中抬头
        billTitle = json.optString("bill_title");
        // The server's bill_code maps to billPostcode and bill_address to billStreet.
        billName = json.optString("bill_name");
        billPostcode = json.optString("bill_code");
        billPhone = json.optString("bill_phone");
        billStreet = json.optString("bill_address");
    }
}
