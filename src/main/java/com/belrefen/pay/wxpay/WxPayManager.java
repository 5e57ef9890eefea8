/*
 * Process-wide holder of the WeChat API object, which sends payment requests and turns their
 * result codes into WxPayCallback calls. init must run before getInstance returns non-null. pay
 * stores the callback, checks the app, validates the order JSON and sends a PayReq. onPayResult
 * later delivers the outcome once and then drops the callback.
 */
package com.belrefen.pay.wxpay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayManager {

    private static WxPayManager instance;
    private IWXAPI api;
    private WxPayCallback callback;

    private WxPayManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
    }

    public static WxPayManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Later calls keep the instance built from the first context.
        if (instance == null)
            instance = new WxPayManager(context);
    }

    private boolean isWxAvailable() {
        // Needs the app installed and a supported API level at or above this fixed threshold.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }

    public void onPayResult(int code) {
        if (callback == null) return;
        // 0 is success, -2 is cancel, and -1 or any other code is failure.
        if (code == 0) {
            callback.onSuccess();
        } else if (code == -1) {
            callback.onFailure(WxPayCallback.STATUS_FAIL);
        } else if (code == -2) {
            callback.onCancel();
        } else {
            callback.onFailure(WxPayCallback.STATUS_FAIL);
        }
        // Cleared so that a repeated result is ignored and the caller is not kept after the
        // outcome.
        callback = null;
    }

    public void pay(WxPayCallback callback, String data) {
        this.callback = callback;
        // Each early failure reports its cause but leaves the callback stored.
        if (!isWxAvailable()) {
            if (this.callback != null)
                callback.onFailure(WxPayCallback.STATUS_NO_AVAILABLE);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null)
                callback.onFailure(WxPayCallback.STATUS_NO_DATA);
            return;
        }
        String appId = json.optString("appid");
        String partnerId = json.optString("partnerid");
        String prepayId = json.optString("prepayid");
        String packageStr = json.optString("package");
        String noncestr = json.optString("noncestr");
        String timestamp = json.optString("timestamp");
        String sign = json.optString("sign");

        // optString returns an empty string for a missing key, so an absent field fails the same
        // way as an empty one, and all seven fields are required.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(prepayId)
                || TextUtils.isEmpty(packageStr) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(sign)) {
            if (this.callback != null)
                callback.onFailure(WxPayCallback.STATUS_NO_DATA);
            return;
        }
        // Registering uses the app id carried in the order, because null was passed when the API
        // object was created.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageStr;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    public interface WxPayCallback {
        int STATUS_NO_AVAILABLE = 1;
        int STATUS_NO_DATA = 2;
        int STATUS_FAIL = 3;

        void onSuccess();

        void onFailure(int cause);

        void onCancel();
    }
}
