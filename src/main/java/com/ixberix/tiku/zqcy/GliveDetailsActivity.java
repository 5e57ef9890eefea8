/*
 * Shows a live-class details page in a WebView from the com.tencent.smtt SDK, with JavaScript
 * turned on, and wires the page's scripts back to the activity. Scripts call the JsBridge object
 * registered as "android", which forwards the raw string to update with code 34 or 35. update
 * parses the JSON there and tracks a statistics event; for 34 it also copies the given WeChat id
 * to the clipboard and opens WeChat. The title bar has a back button and a consult button, and
 * onRelease clears cookies and tears down the WebView.
 */
package com.ixberix.tiku.zqcy;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.util.ui.listener.UIEventListener;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xiaoneng.chat.ChatLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class GliveDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, UIEventListener {

    private WebView webView;

    @Override
    protected void onRelease() {
        super.onRelease();
        if (webView == null) {
            return;
        }
        // createInstance comes before getInstance so the sync manager exists when sync is called.
        CookieSyncManager.createInstance(ZqcyApplication.getInstance().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();

        webView.destroy();
    }

    /**
     * Static and holding only the listener, so the bridge keeps no hidden reference to an outer
     * activity; each method just forwards its argument.
     */
    private static class JsBridge {
        private UIEventListener listener;

        public JsBridge(UIEventListener listener) {
            this.listener = listener;
        }

        /**
         * Page scripts call this as android.addWechat(json); the string is passed on unparsed with
         * code 34.
         */
        @JavascriptInterface
        public void addWechat(String eventParam) {
            if (listener != null) {
                listener.update((short) 34, eventParam);
            }

        }

        /**
         * Same as addWechat but with code 35, which update uses only for tracking.
         */
        @JavascriptInterface
        public void checkTeacherWechat(String eventParam) {
            if (listener != null) {
                listener.update((short) 35, eventParam);
            }

        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.gen_btn_topleft) {
            finish();
        } else if (viewId == R.id.gen_btn_topright) {
            EventReporter.report(this, "XiaoNeng", "living_gensee_xiaoneng");
            ChatLauncher.openChat(this, "Android_直播间");
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_glive_details);

        // From KitKat on, a spacer view is sized to the status bar height, which comes from the
        // base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View topView = findViewById(R.id.top_view);
            topView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }

        StatisticsUtil.trackPage(this, "gliveDetalis");


        String gliveUrl = getIntent().getStringExtra("gliveUrl");

        webView = (WebView) findViewById(R.id.glive_details_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 只允许图片、媒体等被动混合内容，不加载不安全的脚本
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Registered before loadUrl so the page's scripts can find "android" when they run.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.loadUrl(gliveUrl);

        RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.home_title_group);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        TitleBarHelper.addRightButton(this, titleBar, R.drawable.glive_ic_zixun).setOnClickListener(this);
        TitleBarHelper.addLeftButton(this, titleBar, R.drawable.gen_black_back_icon).setOnClickListener(this);

    }

    @Override
    public void update(short why, Object... args) {
        // args[0] must be the JSON string from JsBridge; a call with no args returns at once, and
        // a malformed string is only printed.
        switch (why) {
            case 34:
                if (args.length == 0)
                    return;
                String eventParam = (String) args[0];
                try {
                    JSONObject jsonObject = new JSONObject(eventParam);
                    // optString does not throw on a missing key, so tracking and the WeChat call
                    // still go ahead when a field is absent.
                    String meetingId = jsonObject.optString("meetingId");
                    StatisticsUtil.trackEvent(this, "living_add_weixin", meetingId);

                    String wechatno = jsonObject.optString("wechat");
                    openWeChat(wechatno);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            // Code 35 only records the view event and opens nothing.
            case 35:
                if (args.length == 0)
                    return;
                String teacherWechat = (String) args[0];
                try {
                    JSONObject jsonObject = new JSONObject(teacherWechat);
                    String meetingId = jsonObject.optString("meetingId");

                    StatisticsUtil.trackEvent(this, "living_check_weixin", meetingId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void openWeChat(String wechatno) {
        // If WeChat is not installed, a toast is shown and nothing is copied.
        if (!CommonUtils.isPackageInstalled(this, "com.tencent.mm")) {
            new ToastHelper(this).show(R.string.gen_hint_install_weixin);
            return;
        }

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The id is copied so the user can paste it inside WeChat, which is then opened at its
        // launcher screen in a new task.
        cmb.setText(wechatno);

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivityForResult(intent, 0);
    }

}
