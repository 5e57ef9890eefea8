/*
 * Holds the app's system settings read from one JSON object: a set of web page URLs, a seckill
 * time string and a VIP column id, all filled once in the constructor. Most values are private
 * with getters; four are public fields with no getter, and only the unbind URL can be changed
 * after construction.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

public class AppSystemConfig {

    public String orderUrl;
    private String vipUrl;
    private String baiPiShuUrl;
    private String gbotUrl;
    private String surveyUrl;
    public String mallUrl;
    private String feedBackUrl;
    private String goodsBuySuccessUrl;
    private String mHasBuyUrl;
    private String mHasBuyNewUrl;
    public String seckillTime;
    private String mUnbindUrl;
    public String mShareGoodsUrl;
    private long vipSpecialColumnId;

    /**
     * Uses optString and optLong, so a missing key leaves an empty string or 0 rather than
     * throwing; for example a payload without vip_column_id gives getVipSpecialColumnId() == 0.
     */
    public AppSystemConfig(JSONObject json) {
        vipUrl = json.optString("vip_url");
        baiPiShuUrl = json.optString("baipishu_url");
        gbotUrl = json.optString("gbot_url");
        surveyUrl = json.optString("survey_url");
        feedBackUrl = json.optString("feedback_url");
        goodsBuySuccessUrl = json.optString("goods_buy_success_url");
        vipSpecialColumnId = json.optLong("vip_column_id");
        mHasBuyUrl = json.optString("has_buy_url");
        mHasBuyNewUrl = json.optString("has_buy_new_url");
        mallUrl = json.optString("mall_url");
        orderUrl = json.optString("order_url");
        seckillTime = json.optString("seckill_time");
        mUnbindUrl = json.optString("unbind_url");
        mShareGoodsUrl = json.optString("share_goods_url");
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public String getBaiPiShuUrl() {
        return baiPiShuUrl;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public String getFeedBackUrl() {
        return feedBackUrl;
    }

    public String getGoodsBuySuccessUrl() {
        return goodsBuySuccessUrl;
    }

    public long getVipSpecialColumnId() {
        return vipSpecialColumnId;
    }

    public String getGbotUrl() {
        return gbotUrl;
    }

    public String getHasBuyUrl() {
        return mHasBuyUrl;
    }

    public String getHasBuyNewUrl() {
        return mHasBuyNewUrl;
    }

    public String getUnbindUrl() {
        return mUnbindUrl;
    }

    /**
     * Replaces the value read from unbind_url; this is the only field with a setter.
     */
    public void setUnbindUrl(String unbindUrl) {
        mUnbindUrl = unbindUrl;
    }
}
