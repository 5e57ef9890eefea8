// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay here and nothing is
// ever paid: pay() answers "6001" (cancelled, not paid), and an Alipay H5 cashier URL is taken over
// and answered the same way, with no return URL; other URLs are left to the page.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public static final String NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Old-style order string payment; blocks like the SDK, so call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + NOT_PAID + "};memo={支付未完成};result={}";
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !host.contains("alipay")) return false;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(new H5PayResultModel(NOT_PAID, "")));
        return true;
    }
}
