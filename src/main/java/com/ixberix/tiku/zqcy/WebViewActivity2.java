/*
 * Shows one web page in a full-screen WebView with its own title bar, back button and progress
 * bar. launch or launchWithTitle pass the page address and an optional title as intent extras.
 * onCreate reads them, configures the WebView, attaches the JavaScript bridge and loads the
 * address. LinkWebViewClient decides for each link whether to load it here, hand it to another app
 * or drop it, and ProgressChromeClient drives the progress bar. The back button walks the page
 * history before closing the screen, and onDestroy tears the WebView down.
 */
package com.ixberix.tiku.zqcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.pay.presenter.PayView;
import com.belrefen.util.AppSettings;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.webbridge.WebJsBridge;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页浏览界面
 *
 */
public final class WebViewActivity2 extends Activity implements
        View.OnClickListener, PayView, UIEventListener, Runnable {

    /**
     * Start page address from the intent; LinkWebViewClient compares the host of each http or
     * https link against this address's host.
     */
    private String url;
    /**
     * Title given by the caller; when it is empty, the page's own title is shown after each
     * finished load.
     */
    private String title;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Selects behaviour: 0 shows the title bar, while 1 hides it, makes the WebView non-clickable,
     * forces UTF-8 text and lets the WebView follow every other link itself.
     */
    private byte mode;
    private ImageView backButton;// 返回按钮
    private RelativeLayout titleBar;

    public static final void launch(String url, Activity context) {
        launchWithTitle(url, null, context);
    }

    /**
     * A null title is allowed; onCreate then leaves the title view unset and onPageFinished fills
     * it from the page.
     */
    public static final void launchWithTitle(String url, String title,
                                             Activity context) {

        Intent intent = new Intent();

        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(context, WebViewActivity2.class);

        context.startActivity(intent);

    }
    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such
     * resource is found, so callers then reserve no space.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        // Checked before any view is bound, so after this early finish webView stays null, which
        // onDestroy relies on.
        if (!CommonUtils.isNetworkAvailable(this)) {
            new ToastHelper(this).show(R.string.gen_network_error);
            finish();
            return;
        }

        // 自定义标题栏
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the status bar is made transparent, so the title_gen view is sized to
            // the status bar height to push the title bar below it; a 72 px status bar gives a 72
            // px spacer.
            findViewById(R.id.title_gen).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        StatusBarUtil.setTransparent(this, true);

        findViewById(R.id.web_view).setOverScrollMode(View.OVER_SCROLL_NEVER);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        titleBar = (RelativeLayout) findViewById(R.id.web_titlebar);
        titleView = (TextView) findViewById(R.id.web_title);
        backButton = (ImageView) findViewById(R.id.gen_btn_topleft);
        backButton.setOnClickListener(this);

        if (mode == 0) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }


        webView = (WebView) findViewById(R.id.web_view);

        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);// 支持javascript
        webSettings.setAppCacheEnabled(true);// 设置应用缓存
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, an 8 MB application cache kept in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓存大小
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置字体大小自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= 21) {
            // 只允许图片、媒体等被动混合内容，不加载不安全的脚本
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach the bridge as window.android; this activity is passed for both of the
        // bridge's non-WebView arguments.
        webView.addJavascriptInterface(new WebJsBridge(webView, this, this), "android");

        if (mode == 1) {
            webView.setClickable(false);
            webView.setAddStatesFromChildren(false);
            webSettings.setDefaultTextEncodingName("utf-8");
        }

        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);

        }

        // The url extra is loaded as given, so launch callers must supply it.
        webView.loadUrl(url);
        AppSettings.getInstance().reloadNeeded = false;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early for lack of network, so there is nothing to release.
        if (webView == null) {
            return;
        }
        // Any load in progress is stopped before cache, history and form data are cleared; destroy
        // is called last because the WebView cannot be used afterwards.
        webView.stopLoading();
        // 清除网页访问留下的缓存
        // 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
        webView.clearCache(true);
        // 清除当前webview访问的历史记录
        // 只会webview访问历史记录里的所有记录除了当前访问记录
        webView.clearHistory();
        // 这个api仅仅清除自动完成填充的表单数据，并不会清除WebView存储到本地的数据
        webView.clearFormData();
        // 清空缓存
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gen_btn_topleft) {// 监听返回按钮
            if (null != webView && webView.canGoBack()) {
                // Going back prefers cached copies so the previous page shows without a fresh
                // download; onPageFinished switches the mode back to LOAD_DEFAULT.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.goBack();
            } else {
                // With no page history left, or no WebView, the back button closes the screen.
                finish();
            }
        }
    }

    // 添加右上角分享按钮
    @Override
    public void run() {
        // Adds a share label to the right end of the title bar; its clicks are delivered to
        // onClick.
        TextView txt = (TextView) TitleBarHelper.addRightText(this, titleBar,
                R.string.gen_txt_share);
        txt.setOnClickListener(this);
    }

    // 显示进度栏
    private class ProgressChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int progress) {

            // At 100 the load is complete and the bar is hidden; any lower value shows it at that
            // value, e.g. 40 sets the bar to 40.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);

            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }

    }

    /**
     * Returning true means this client has dealt with the link itself; false lets the WebView load
     * it normally.
     */
    private class LinkWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Handle the telephone link manually.
            if (url.startsWith("tel:")) {
                // Telephone links open the dialer with the number filled in instead of loading in
                // the page.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startView(intent);
                return true;
            }
            else if (url.endsWith(".apk") || url.endsWith(".rar")
                    || url.endsWith(".zip")) {
                // Links ending in .apk, .rar or .zip are handed to whichever app handles
                // ACTION_VIEW for that address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startView(intent);
                return true;
            } else if (mode == 1) {
                // In mode 1 every remaining link is loaded by the WebView itself, with no host
                // check.
                return false;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(WebViewActivity2.this.url).getHost())) {
                    startView(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            // Any other scheme, such as mailto: or a custom one, is consumed: nothing loads and
            // nothing opens.
            return true;
        }

        /**
         * An address no installed app can handle throws ActivityNotFoundException, which is only
         * logged, so the tap has no visible effect.
         */
        private void startView(Intent intent) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {// 页面加载完成后调用页面的 webInfo 方法
            // Restores normal caching after the cache-first back navigation started in onClick.
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            view.loadUrl("javascript:window.webInfo()");
            // Runs only when the caller gave no title; the label then follows the page title on
            // every finished load, including pages reached by links.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
            }
        }
    }

    @Override
    public void onError(String errMsg, int show) {


    }

    @Override
    public void onTokenReceived(String token) {

    }

    @Override
    public void onPaySuccess(String msg) {

    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            CustDialogActivity.showProgress(this);
        } else {

            CustDialogActivity.dismissCurrent();
        }
    }

    @Override
    public void onOrderCreated(String payType) {

    }


    @Override
    public void update(short event, Object... obj) {
    }
}
