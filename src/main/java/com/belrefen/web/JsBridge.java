/*
 * Exposes methods that JavaScript in a Tencent X5 WebView can call through @JavascriptInterface.
 * Each method passes its single string argument to the UIEventListener under a fixed event code.
 * It does nothing when there is no listener or when CommonUtils.isBlank rejects the argument.
 * openLogin takes no argument and has an empty body.
 */
package com.belrefen.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.ui.listener.UIEventListener;
import com.tencent.smtt.sdk.WebView;

public class JsBridge {

    private WebView webView;
    private Context context;
    private UIEventListener listener;
    /**
     * The handler is bound to the main looper, so work posted through it runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, Context context, UIEventListener listener) {
        this.webView = webView;
        this.context = context;
        this.listener = listener;

    }

    @JavascriptInterface
    public void openWechat(String typeId) {
        if (listener != null && !CommonUtils.isBlank(typeId)) {
            // Code 85 carries the type id for the WeChat request.
            listener.update((short) 85, typeId);
        }
    }

    /**
     * native 回调 关闭组件
     */
    @JavascriptInterface
    public void dismiss(String params) {
        if (listener != null && !CommonUtils.isBlank(params)) {
            // Code 101 asks the native side to close the component, passing the raw params string.
            listener.update((short) 101, params);
        }
    }

    /**
     * 去native 连接页面
     */
    @JavascriptInterface
    public void openNative(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 105 carries the URL of the native page to open.
            listener.update((short) 105, url);
        }
    }

    @JavascriptInterface
    public void openLogin() {

    }

    /**
     * 打开小程序
     */
    @JavascriptInterface
    public void openMiniProgram(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 112 carries the mini program URL.
            listener.update((short) 112, url);
        }
    }

    @JavascriptInterface
    public void buy(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 96 carries the purchase URL.
            listener.update((short) 96, url);
        }
    }

    @JavascriptInterface
    public void needFlag(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 102 carries the URL whenever the page reports that a flag is needed.
            listener.update((short) 102, url);
        }
    }

    @JavascriptInterface
    public void flagTimeOut(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 103 carries the URL when the page reports the flag has timed out.
            listener.update((short) 103, url);
        }
    }

    @JavascriptInterface
    public void needGDAccount(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 104 carries the URL when the page reports that a GD account is required.
            listener.update((short) 104, url);
        }
    }

    @JavascriptInterface
    public void webInfo(String url) {
        if (listener != null && !CommonUtils.isBlank(url)) {
            // Code 88 passes the page's info string through unchanged.
            listener.update((short) 88, url);
        }
    }
}
