/*
 * Builds a signed order string for the Alipay SDK, starts payment on a worker thread and reports
 * the outcome on the main thread. Call setAccountInfo before pay2 to supply the partner, seller
 * and key, and a subclass supplies the notify URL. pay2 joins the order fields, signs them through
 * RsaSigner and hands the full string to PayTask off the UI thread. The raw result comes back as a
 * message to PayHandler, which turns its status into 0, 1 or 2 for the stored PayCallback.
 */
package com.belrefen.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

public abstract class AlipayPayment {
    private String partner;
    private String sellerId;
    private String privateKey;
    private Activity activity;
    /**
     * Each pay2 call overwrites this, so a result goes to whichever callback was passed last.
     */
    private PayCallback callback;
    private Handler handler;

    public AlipayPayment(Activity activity) {
        this.activity = activity;
        handler = new PayHandler();
    }

    private String rsaSign(String data) {
        return RsaSigner.sign(data, this.privateKey);
    }

    /**
     * Values go in unescaped between double quotes, in this fixed order, and the signature covers
     * exactly this string, so changing the order or the quoting changes what is signed. Example:
     * code "A1" and price "0.01" give ...&out_trade_no="A1"&...&total_fee="0.01"&...
     */
    private String buildOrderParam(String subject, String body, String price, String code) {
        return "partner=\"" + partner + "\"" + "&seller_id=\"" + sellerId + "\"" +
                "&out_trade_no=\"" + code + "\"" + "&subject=\"" + subject + "\"" +
                "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\"" +
                "&notify_url=\"" + getNotifyUrl() + "\"" + "&service=\"mobile.securitypay.pay\"" +
                "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
    }

    private String buildSignTypeParam() {
        return "sign_type=\"RSA\"";
    }

    protected abstract String getNotifyUrl();


    /**
     * 设置支付请求所需的商家信息
     */
    public void setAccountInfo(String partner, String sellerId, String privateKey) {
        this.partner = partner;
        this.sellerId = sellerId;
        this.privateKey = privateKey;
    }

    /**
     * 建立工作线程进行支付发起
     */
    public void pay2(String subject, String body, String price, String code, PayCallback callback) {
        this.callback = callback;
        String orderParam = buildOrderParam(subject, body, price, code);
        String sign = rsaSign(orderParam);
        try {
            // If encoding fails, the unencoded signature is appended as it is.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sign and sign_type are appended after signing, so they are not part of the signed text.
        final String payInfo = orderParam + "&sign=\"" + sign + "\"&" + buildSignTypeParam();
        new Thread() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on this
                // thread and not the caller's.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = result;
                message.sendToTarget();
            }
        }.start();
    }

    /**
     * 支付回调接口
     */
    public interface PayCallback {
        void onResult(int resultStatus);

        void onLoading(boolean loading);
    }

    @SuppressLint("HandlerLeak")
    class PayHandler extends Handler {

        public PayHandler() {
            // Binding to the main looper makes handleMessage, and so the callback, run on the UI
            // thread whichever thread builds the handler.
            super(Looper.getMainLooper());
        }

        private void dispatchResult(int resultStatus) {
            if (callback != null)
                callback.onResult(resultStatus);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        boolean loading = (Boolean) msg.obj;
                        callback.onLoading(loading);
                    }
                    break;
                case 2:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 9000: paid, 8000: still being processed, anything else: failed
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dispatchResult(0);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        dispatchResult(1);
                    } else {
                        dispatchResult(2);
                    }
                    break;
            }
        }
    }
}
