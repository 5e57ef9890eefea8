/*
 * Shows a web page in an embedded WebView and connects it to native sharing, payment, WeChat login
 * and in-app navigation. The static launchers put url, title, type and other extras into an
 * Intent; onCreate reads them, configures the WebView, registers a JavaScript bridge as "android"
 * and loads the URL. Page events go through PageClient and ChromeClient, and update dispatches
 * numbered actions to open links, pay, authorize, store share data or navigate. Some actions store
 * state that another method later uses: share fields feed share(), awaitingWechatAuth steers
 * onAuthComplete, and the bind-phone and SheQun callback names are answered in onResume after the
 * user returns from another screen.
 */
package com.ixberix.tiku.zqcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.belrefen.account.model.User;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.pay.presenter.PayPresenter;
import com.belrefen.pay.presenter.PayView;
import com.belrefen.pay.wxpay.WxPayManager;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.util.AppConfigManager;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.wechat.login.ActivityUserRequest;
import com.belrefen.wechat.utils.WechatUtilsService;
import com.ixberix.tiku.zqcy.webbridge.WebJsBridge;
import com.ixberix.tiku.zqcy.webbridge.WebViewJsInvoker;
import com.ixberix.tiku.zqcy.webbridge.WechatAuthHandler;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own click, auth, pay-view, task and UI-event listener, and as the
 * Runnable that run() uses to add the share button, so one object receives every callback.
 */
@Route(path = "/webview/webview_activity")
public final class WebViewActivity extends Activity
        implements View.OnClickListener, WechatAuthListener, PayView, TaskCallback, UIEventListener, Runnable {

    private RelativeLayout titleBar;
    private ImageView     backButton;
    private TextView      titleView;
    private ProgressBar   progressBar;

    private WebView webView;

    /**
     * Read from the "sort" extra. Only the value 3 turns on study-time recording between onResume
     * and onPause.
     */
    private byte sortType;
    /**
     * Set to the current time in milliseconds in onResume. onPause saves the interval since then
     * and resets it.
     */
    private long startTime;

    /**
     * Read from the "type" extra. Values 0 and 2 show the title bar and 1 hides it. With 1 the
     * WebView loads non-special links itself, and with 2 http(s) links go through payment
     * interception.
     */
    private byte   pageType;
    private String url;
    private String title;
    private String advType;
    /**
     * JavaScript function name stored by bindPhone. onResume calls it with "success" once the
     * phone-bound flag is set, then sets this field back to null.
     */
    private String bindPhoneCallback;

    /**
     * Receives the initial URL in onCreate.
     */
    private ArrayList<String> urlHistory  = new ArrayList<>();
    /**
     * Gets one entry each time onPageFinished sees the exact order URL. The back button takes one
     * extra history step per entry, then empties the list.
     */
    private List<String>      backHistory = new ArrayList<>();

    /**
     * Started in onAuthComplete with request code 18. onTaskBack reads its ret or sendWithBody
     * result.
     */
    private ActivityUserRequest shareTask;
    /**
     * Created lazily by onAuthComplete or action 98, bound to this activity as its PayView, and
     * released in onDestroy.
     */
    private PayPresenter        payTask;
    /**
     * Filled by action 88 and read by share(). A blank shareUrl falls back to the page url.
     */
    private String              shareTitle, shareContent, shareUrl, shareImageUrl;
    private WechatAuthHandler taskHandler;

    /**
     * Set by action 103 before login. onResume passes it the SheQun student id.
     */
    private String sheQunCallback;

    /**
     * @param url 加载的网页
     */
    public static final void launchUrl(String url, Activity context) {
        // Passes a null title, so onCreate leaves the title view for the page title to fill.
        launchWithTitle(url, null, context);
    }

    /**
     * @param url    加载的网页
     * @param advType 神策推广类型
     */
    public static final void launchShenCe(String url,String advType,String adaFrom, Activity context) {

    	// No "type" extra is set, so pageType defaults to 0 and the title bar shows. An advType of
    	// "showGif" makes the chat button visible.
    	Intent intent = new Intent();
    	intent.putExtra("url", url);
    	intent.putExtra("shenCeAdvType",advType);
    	intent.putExtra("shenCeAdaFrom",adaFrom);
    	intent.setClass(context, WebViewActivity.class);
    	context.startActivity(intent);
    }

    /**
     * The title is shown at start, but ChromeClient.onReceivedTitle still replaces it with any
     * non-blank page title.
     */
    public static final void launchWithTitle(String url, String title, Activity context) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }


    /**
     * @param url 加载的网页
     */
    public static final void launchWithType(String url, Activity context) {
        // Type 1 hides the title bar, disables clicks on the WebView and leaves link handling to
        // the WebView.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("type", (byte) 1);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }


    /**
     * 分享逻辑
     */

    private void share() {
        // Uses the loaded url when the page gave no share URL. The share sheet is not shown if
        // both are blank.
        if (CommonUtils.isBlank(shareUrl)) {
            shareUrl = url;
        }
        if (CommonUtils.isBlank(shareUrl)) {
            return;
        }
        // MobSDK is initialised right before the share sheet is built, because this activity does
        // not initialise it anywhere else.
        MobSDK.init(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // A default icon is used when the page supplied no share image.
        oks.setImageUrl(CommonUtils.isBlank(shareImageUrl)
                ? "https://img.example-school.example/uploadimgs/tmp/upload/share_icon.png" : shareImageUrl);
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl); // qq分享所使用的url地址
        oks.setText(shareContent);
        oks.setUrl(shareUrl);//QQ分享必须有可点击的链接
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);
        
        // The event is recorded once the sheet is shown, whether or not the user actually shares.
        EventReporter.onEvent(this,"share_total","web_ads");
    }


    @Override
    public void onAuthCancel() {
        new ToastHelper(this).show(R.string.auth_cancel);
    }

    /**
     * Taken from the "openid" key of the WeChat auth data and passed with every later requestPay.
     * It stays null until an auth has completed.
     */
    private String  openId;
    /**
     * Set by action 96. It makes the next onAuthComplete take the pay-login branch instead of the
     * activity branch.
     */
    private boolean awaitingWechatAuth;

    @Override
    public void onAuthComplete(Platform platform, Object data) {
        // The flag is cleared before the platform and data checks, so one completion uses it up
        // even when that completion is ignored.
        if (awaitingWechatAuth) {
            awaitingWechatAuth = false;
            if (Wechat.NAME.equals(platform.getName())) {
                if (data != null) {
                    Map authData = (Map) data;
                    if (payTask == null) {
                        payTask = new PayPresenter();
                        payTask.bindView(this);
                    }
                    // The raw auth map goes to the presenter. The open id is then read from it and
                    // kept for action 98.
                    payTask.requestMoreLogin(authData);
                    openId = authData.get("openid").toString();
                }
            }
            return;
        }
        // The activity branch only runs when activityId is non-blank.
        if (CommonUtils.isBlank(activityId)) {
            return;
        }
        if (platform == null) {
            return;
        }
        if (Wechat.NAME.equals(platform.getName())) {
            if (data == null) {
                return;
            }
            Map authData = (Map) data;
            // Adds activity_id to the auth map itself, then starts request code 18, which
            // onTaskBack matches.
            authData.put("activity_id", activityId);
            shareTask = new ActivityUserRequest(this, (short) 18, authData);
            shareTask.start();
        }
    }

    @Override
    public void onTokenReceived(String tk) {
        // The token is put between single quotes in a call to window.AppCall on the page.
        if (webView != null) {
            webView.loadUrl("javascript:window.AppCall('" + tk + "');");
        }
    }

    @Override
    public void onError(final String errMsg, final int errResId) {
        if (webView != null) {
            // The toast is posted through the WebView so it runs on its thread. A resource id
            // above 0 wins over the text message. Nothing is shown once onDestroy has set webView
            // to null.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (errResId > 0) {
                        new ToastHelper(WebViewActivity.this).show(errResId);
                    } else {
                        new ToastHelper(WebViewActivity.this).show(errMsg);
                    }
                }
            });
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the shared progress dialog and false dismisses whichever one is current.
        if (loading) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissCurrent();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(this).show(R.string.auth_error);
    }

    @Override
    public void onPaySuccess(String callback) {
        if (webView != null) {
            // Calls the page function named by callback with the argument 'success'.
            webView.loadUrl("javascript:window." + callback + "('success');");
        }
    }

    @Override
    public void onOrderCreated(String orderId) {
    }

    /**
     * Callback for the single-Uri file input, answered by onActivityResult for request code 1.
     */
    public ValueCallback<Uri>   fileCallback;
    /**
     * Callback for the multi-Uri file input, answered by onActivityResult for request code 2.
     */
    public ValueCallback<Uri[]> fileCallbacks;

    /**
     * Opens a plain image chooser with request code 1.
     */
    private void openFileChooser2(ValueCallback<Uri> uploadMsg) {
        fileCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    /**
     * Wraps the image GET_CONTENT intent in an explicit ACTION_CHOOSER with request code 2.
     */
    private void openImageChooser(ValueCallback<Uri[]> filePathCallback) {
        fileCallbacks = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, i);
        intent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 returns one Uri, or null if the user cancelled or no data came back.
        // Request code 2 returns a one-element array, or an empty array. Each callback is cleared
        // after it is answered, so a later result cannot reach an old callback.
        if (requestCode == 1) {
            if (null == fileCallback) return;
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == 2) {
            if (null == fileCallbacks) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                fileCallbacks.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array is used rather than null when nothing was picked.
                fileCallbacks.onReceiveValue(new Uri[]{});
            }
            fileCallbacks = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
	        case R.id.gif_ask:
	        	com.xiaoneng.chat.ChatLauncher.launch(this);
	        	break;
            case R.id.gen_btn_topleft:
                // Goes back once, then one more step per recorded order-page entry while emptying
                // backHistory. For example, two entries mean three goBack calls in total. With no
                // history, the activity closes.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    while (backHistory.size() > 0) {
                        webView.goBack();
                        backHistory.remove(0);
                    }
                } else {
                    finish();
                }
                break;
            // The close button always finishes, whatever history there is.
            case R.id.gen_btn_topleft_close:
                finish();
                break;
            case R.id.gen_btn_topright://分享
                share();
                break;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        StatusBarUtil.apply(this, true);
        // Without a network the activity closes before the WebView is set up. onDestroy's null
        // check then skips the teardown.
        if (!CommonUtils.isNetworkAvailable((Context) this)) {
            new ToastHelper(this).show(R.string.gen_network_error);
            finish();
            return;
        }
        findViewById(R.id.web_view).setOverScrollMode(View.OVER_SCROLL_NEVER);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Both bytes default to 0 when the extras are missing.
        pageType = intent.getByteExtra("type", (byte) 0);
        sortType = intent.getByteExtra("sort", (byte) 0);
        advType = intent.getStringExtra("shenCeAdvType");
        
        // Only the exact advType "showGif" shows the chat button.
        if(advType != null){
        	if(advType.equals("showGif")){
        		findViewById(R.id.gif_ask).setVisibility(View.VISIBLE);
        		
        	}
        }
        
        titleBar = findViewById(R.id.web_titlebar);
        titleView = findViewById(R.id.web_title);
        backButton = findViewById(R.id.gen_btn_topleft);
        findViewById(R.id.gen_btn_topleft_close).setOnClickListener(this);
	    findViewById(R.id.gif_ask).setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The title bar is only visible for page types 0 and 2.
        if (pageType == 0 || pageType == 2) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress_bar);
		
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // JavaScript must be on for the bridge and for the javascript: URLs this class loads.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

        // 8 * 1024 * 1024 gives an 8 MiB app cache, stored in the application cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        

        // Each "Android" in the default user agent becomes "TKOfZQCY_Android", so pages that read
        // the user agent see this marker.
        String ua = settings.getUserAgentString();
        ua = ua.replace("Android", "TKOfZQCY_Android");
        settings.setUserAgentString(ua);

        // 只允许图片、媒体等被动混合内容，不加载不安全的脚本
        if (Build.VERSION.SDK_INT >= 21) {
	        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach the bridge as window.android. This activity is passed as both of the
        // bridge's listener arguments.
        webView.addJavascriptInterface(new WebJsBridge(webView, this, this), "android");
        // Page type 1 also disables clicks and sets UTF-8 as the default text encoding.
        if (pageType == 1) {
            webView.setClickable(false);
            webView.setAddStatesFromChildren(false);
	        settings.setDefaultTextEncodingName("utf-8");
        }
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        } else if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        // A supplied title is shown before loading. Otherwise onPageFinished and onReceivedTitle
        // fill the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        urlHistory.add(url);
        webView.loadUrl(url);
        Logger.log(url);
    }

    @Override
    protected final void onDestroy() {
        // The presenter is released first. Then the WebView is blanked, stopped, cleared, detached
        // from its parent and destroyed. webView is set to null so the null checks elsewhere skip
        // later callbacks.
        if (payTask != null) payTask.release();
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // For sort type 3, the time since startTime is saved, and startTime is reset so a resume
        // without onResume does not count twice.
        if(sortType == 3){
            StudyRecord.save(this, User.me().getStudentId(), 4, startTime);
            startTime = System.currentTimeMillis();
        }
    }

    private class ChromeClient extends WebChromeClient {
        // 有进度条的 WebView，进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any other value shows it with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String mTitle) {
            super.onReceivedTitle(view, mTitle);
            if (!CommonUtils.isBlank(mTitle)) {
                titleView.setText(mTitle);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            openImageChooser(filePathCallback);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser2(uploadMsg);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs window.webInfo() on the page after every finished load.
            view.loadUrl("javascript:window.webInfo()");
            // Only an exact match of this URL is recorded. Each finished load of it adds another
            // entry, and each entry adds one back step.
            if (url.equals("https://www.pay-site.example/pay/Goldenpay/unifiedOrder/")) {
                backHistory.add(url);
            }
            // Uses the document title whenever the title field is empty, including after action 88
            // set it to "".
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = null;
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                if (pageType == 1) {
                    return false;
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (pageType == 2) {
                        handlePayUrl(view, url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return true;
                }

            }
            // A missing handler app, such as no dialer, is logged and the link is still consumed.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * Lets the payment SDK decide whether the URL is a payment page. If it is not intercepted, the
     * URL loads normally. If it is, the result arrives later in onPayResult.
     */
    private void handlePayUrl(final WebView view, String url) {
        final PayTask task = new PayTask(this);
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(com.alipay.sdk.util.H5PayResultModel result) {
                final String url = result.getReturnUrl();
                // Only result code "9000" marks payment success in AppSettings. Any other code
                // closes the activity, and the return URL is still loaded if one is present.
                if ("9000".equals(result.getResultCode())) {
                    AppSettings.getInstance().onPaySuccess();
                } else {
                    finish();
                }
                if (!TextUtils.isEmpty(url)) {
                    // loadUrl is posted with runOnUiThread because the callback may arrive on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(url);
                        }
                    });
                }
            }
        });
        if (!isIntercepted) {
            view.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Starts the study-time interval that onPause will save.
        if(sortType == 3){
            startTime = System.currentTimeMillis();
        }
        
        // Only the page that asked for the bind is answered, also when another page (the survey
        // after the login) opened in between.
        if (bindPhoneCallback != null && AppSettings.getInstance().phoneBound) {
            AppSettings.getInstance().phoneBound = false;
            WebViewJsInvoker.getInstance((webView)).callJs(bindPhoneCallback,"success");
            bindPhoneCallback=null;

            // Clears isLive so the SheQun block below does not also run on this same resume.
            ExamHolder.getInstance().isLive = false;
        }
        // The flag is used up even when the SheQun student id is blank. In that case
        // sheQunCallback is kept for a later resume.
        if (ExamHolder.getInstance().isLive){
            ExamHolder.getInstance().isLive=false;
            if (!CommonUtils.isBlank(User.me().getSheQunStudentId())){
                WebViewJsInvoker.getInstance((webView)).callJs(sheQunCallback,User.me().getSheQunStudentId());
                sheQunCallback=null;
            }
        }
    }


    private void bindPhone(Object[] params) {
        // Expects params[0] to be a JSON string containing callback_name. An empty array is
        // ignored, and bad JSON or a non-string value is only logged.
        if (params.length < 1) {
            return;
        }
        try {
            String info = (String) params[0];
            JSONObject o = new JSONObject(info);
            bindPhoneCallback = o.optString("callback_name");
            // The bound flag is reset before navigating, so onResume only answers a bind that
            // happens after this request.
            AppSettings.getInstance().phoneBound = false;
            ARouterHelper.navigate("/bind_phone/activity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
	public void onTaskBack(short act) {
        // act holds a request code and flags together, which StatusJsonRequest splits apart. Only
        // code 18 from shareTask is handled.
        short taskcode = StatusJsonRequest.extractCode(act);
        short taskFlag = StatusJsonRequest.extractFlags(act);
        if (taskcode == 18) { // 分享回调
            if (shareTask == null) {
                return;
            }
            // A non-zero flag shows the request's ret as a toast. A zero flag loads the URL from
            // sendWithBody unless it is blank.
            if (taskFlag != 0) {
                new ToastHelper(this).show(shareTask.ret);
            } else {
                String url = shareTask.sendWithBody();
                if (CommonUtils.isBlank(url)) {
                    return;
                }
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }

    }

	 /**
	  * Read by onAuthComplete's activity branch, which returns at once while this is blank.
	  */
	 private String activityId;
    
    @Override
	public void run() {
		 // Posted by action 88 100 ms after share info arrives. It adds a share text button to the
		 // right of the title bar, with this activity as its click listener.
		 TitleBarHelper.addRightText(
	                WebViewActivity.this, titleBar, R.string.gen_txt_share).setOnClickListener(this);
			
	}

	@Override
	public void update(short action, Object... obj) {
		// Dispatches by action code, and unknown codes are ignored. Actions 118 and 97 post
		// loadUrl through the WebView, while 26504 calls it directly on the calling thread.
		switch (action) {
		 case 118: // 在当前页面打开链接
	        	if(obj.length>0){
                    // Only a String first argument is loaded.
                    if(webView!=null&&obj[0] instanceof  String){
                        final String s=(String)obj[0];
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(s);
                            }
                        });
                    }
                }
			 break;
			 
		case 116:
	        	// Sets config flag 2 to false before closing.
	        	AppConfigManager.getInstance().setFlag(2, false);
	        	finish();
			 break;
			 
		case 97: // 打开 JSON 中给出的链接
			 if (obj.length >= 1 && webView != null) {
	            try {
	                String info = (String) obj[0];
	                JSONObject o = new JSONObject(info);
	                final String tempUrl = o.optString("url");
	                // Nothing is loaded when the JSON has no url or the url is blank.
	                if (!CommonUtils.isBlank(tempUrl)) {
	                    webView.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            webView.loadUrl(tempUrl);
	                        }
	                    });
	                }
	            } catch (Exception e) {
	                // 参数无效时忽略
	            }
			 }
			 break;
			 
		case 101:
			finish();
			break;
			 
		case 26504:
			// Unlike 118 and 97, the URL is loaded directly without posting.
			if (obj.length > 0 && webView != null) {
				webView.loadUrl((String) obj[0]);
			}
			break;
			 
		case 26505:
			if (obj.length > 0) {
				// The first argument must be a Boolean; it is passed to setLoading.
				setLoading((Boolean) obj[0]);
			}
			 break;
			 
		case 88: // 网页标题和分享信息
			if (obj.length < 1) {
				return;
			}
			try {
                String info = (String) obj[0];
                JSONObject v = new JSONObject(info);
                String v2 = v.optString("webTitle");
                // optString returns "" for a missing webTitle, so the title is cleared and
                // onPageFinished falls back to the document title.
                title = v2;
                JSONObject shareInfo = v.optJSONObject("shareInfo");
                // Missing shareInfo keeps the old share fields. When it is present, all four
                // fields are overwritten, with "" for any missing key.
                if (shareInfo != null) {
                    shareTitle = shareInfo.optString("shareTitle");
                    shareContent = shareInfo.optString("shareContent");
                    shareUrl = shareInfo.optString("shareURL");
                    shareImageUrl = shareInfo.optString("shareImgURL");
                    titleBar.postDelayed(this, 100);
                }

            } catch (Exception e) {
                // 参数无效时忽略
            }
			
			break;
			
		case 114:
			if (obj.length > 0) {
				new ToastHelper(this).show((String) obj[0]);
			}
			break;
			
		case 98: // 微信支付
			if (obj.length < 1) return;
	        if (payTask == null) {
	            payTask = new PayPresenter();
	            payTask.bindView(this);
	        }
	        // openId is null unless a WeChat auth completed earlier through action 96.
	        payTask.requestPay(obj[0].toString(), openId);
	        WxPayManager.init(this);
			break;

        case 85:
            try {
                String info = (String) obj[0];
                JSONObject o = new JSONObject(info);
                // Opens WeChat with the JSON's weChat value, then records a statistics event.
                String weChatNum = o.optString("weChat");
                WechatUtilsService.openWechatWithText(this, weChatNum);
                StatisticsUtil.record(this,"opencla_qrcode");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
            
		case 112: // 打开微信小程序
			try {
                // The JSON string is parsed twice, once for app_id and once for page, and
                // "android_app" is passed as the third argument.
                WechatUtilsService.launchMiniProgram(this, new JSONObject((String) obj[0]).optString("app_id"),
                        new JSONObject((String) obj[0]).optString("page"), "android_app");
            } catch (JSONException e) {
                e.printStackTrace();
            }
			break;
			
		case 102:
			// The handler is created once and then receives the whole argument array on every
			// call.
			if (taskHandler == null) {
                taskHandler = new WechatAuthHandler(this, this);
            }
            taskHandler.requestWechatAuth(obj);
			break;
			
		case 103:
			
			if (obj.length < 1) {
                return;
            }
            try {
                String info = (String) obj[0];
                JSONObject o = new JSONObject(info);
                String name = o.optString("callback_name");
            	// The callback name is stored before opening login. onResume calls it once
            	// ExamHolder.isLive is set and the SheQun student id is non-blank.
            	sheQunCallback=name;
            	 ARouterHelper.navigateToLogin();
            	
            } catch (Exception e) {
                e.printStackTrace();
            }
			
			break;
			
		case 96: // 微信授权
	        if (obj.length < 1) {
	            return;
	        }
	        // Setting the flag makes the next onAuthComplete take the pay-login branch and store
	        // openId.
	        awaitingWechatAuth = true;
	        MobSDK.init(this);
	        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
	        new WeChatLoginManager(this, platform);

			break;
			
		case 104:
	        bindPhone(obj);
			break;
			
		case 105: // 跳转到应用内页面
			String urls = "";
			try {
				// For course-detail links, the number after "saas_course_id=" is read up to the
				// next "&". For example, "saas_course_id=0&x=1" gives 0, which shows a toast and
				// opens nothing.
				urls = new JSONObject(((String) obj[0])).optString("url");

				if(urls.contains("saas_course_id") && urls.contains("tkofkjzc://study/course/detail/")){
					String[] b1 = urls.split("saas_course_id=");
					String[] b2 = b1[1].split("&");
					long c_id = Long.parseLong(b2[0]);
					if(c_id == 0){
						new ToastHelper(this).show("\n程序员小哥哥正在马不停蹄的开发\n请前往示例学堂APP观看\n");
						return;
					}
				}
				// Links containing "tabbar" first start MainActivity and then open the router URL.
				// All others go to openSchemeUrl.
				if(!TextUtils.isEmpty(urls) && urls.contains("tabbar")){
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					ARouterHelper.openRouterUrl(urls);
				}else{
					ARouterHelper.openSchemeUrl(urls);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
		
	}

}
