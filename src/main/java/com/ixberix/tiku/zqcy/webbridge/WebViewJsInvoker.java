/*
 * Keeps one invoker per WebView and makes sure JavaScript runs on the main thread. Calls from
 * other threads are posted to a main-looper Handler and re-enter executeJs there.
 */
package com.ixberix.tiku.zqcy.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;

public class WebViewJsInvoker extends BaseJsInvoker {

    private static WebViewJsInvoker instance;
    private WebView webView;
    private Handler handler = new Handler(Looper.getMainLooper());

    private WebViewJsInvoker(WebView webView) {
        super(webView);
        this.webView = webView;
    }

    public static WebViewJsInvoker getInstance(WebView webView) {
        // The check compares WebView identity, so asking for a different WebView replaces the
        // shared instance. The second check inside the lock keeps two racing threads from each
        // building one.
        if (instance == null || instance.webView != webView) {
            synchronized (WebViewJsInvoker.class) {
                if (instance == null || instance.webView != webView) {
                    instance = new WebViewJsInvoker(webView);
                }
            }
        }
        return instance;
    }

    private void evaluateJs(final String js, final ValueCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When this runs, the thread check in executeJs passes, so the call goes straight
                // to the base implementation.
                executeJs(js, callback);
            }
        });
    }

    @Override
    public void executeJs(String js, ValueCallback<String> callback) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            evaluateJs(js, callback);
        } else {
            super.executeJs(js, callback);
        }
    }


}
