// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView. Like X5 itself, a FrameLayout that
// holds the framework android.webkit.WebView (getView()) and hands it all the work: loading,
// settings, history, JavaScript bridges and evaluateJavascript. X5 clients are called through
// framework clients, with this view as their WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebView extends FrameLayout {

    private final android.webkit.WebView web;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        web = new android.webkit.WebView(context);
        web.setWebViewClient(new android.webkit.WebViewClient());
        addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The framework WebView doing the work. */
    public View getView() {
        return web;
    }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(web.getSettings());
        return settings;
    }

    public void loadUrl(String url) { web.loadUrl(url); }

    public void loadData(String data, String mimeType, String encoding) { web.loadData(data, mimeType, encoding); }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        web.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) { web.addJavascriptInterface(object, name); }

    public void removeJavascriptInterface(String name) { web.removeJavascriptInterface(name); }

    public String getUrl() { return web.getUrl(); }

    public String getTitle() { return web.getTitle(); }

    public void reload() { web.reload(); }

    public boolean canGoBack() { return web.canGoBack(); }

    public void goBack() { web.goBack(); }

    public void stopLoading() { web.stopLoading(); }

    public void clearCache(boolean includeDiskFiles) { web.clearCache(includeDiskFiles); }

    public void clearHistory() { web.clearHistory(); }

    public void clearFormData() { web.clearFormData(); }

    public void onPause() { web.onPause(); }

    public void onResume() { web.onResume(); }

    public void destroy() {
        super.removeAllViews();
        web.destroy();
    }

    /** As in X5: clears the page's views, not the wrapper's own. */
    @Override
    public void removeAllViews() { web.removeAllViews(); }

    @Override
    public void removeAllViewsInLayout() { web.removeAllViewsInLayout(); }

    public void setWebViewClient(final WebViewClient client) {
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (client != null) client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (client != null) client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                if (client != null) client.onLoadResource(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            web.setWebChromeClient(null);
            return;
        }
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage m) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    public MessageLevel messageLevel() { return MessageLevel.valueOf(m.messageLevel().name()); }

                    public String message() { return m.message(); }

                    public String sourceId() { return m.sourceId(); }

                    public int lineNumber() { return m.lineNumber(); }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                             final android.webkit.WebChromeClient.FileChooserParams p) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                    public int getMode() { return p.getMode(); }

                    public String[] getAcceptTypes() { return p.getAcceptTypes(); }

                    public boolean isCaptureEnabled() { return p.isCaptureEnabled(); }

                    public CharSequence getTitle() { return p.getTitle(); }

                    public String getFilenameHint() { return p.getFilenameHint(); }

                    public android.content.Intent createIntent() { return p.createIntent(); }
                });
            }
        });
    }
}
