// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient: the X5 WebView calls these from
// the framework WebViewClient it installs, passing itself as the view.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }
}
