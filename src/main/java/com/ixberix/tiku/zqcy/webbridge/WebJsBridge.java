/*
 * Exposes methods to page script through @JavascriptInterface and turns each call into native
 * work. Most methods only forward their non-empty string argument to the UIEventListener under a
 * fixed short event code, and the listener's owner performs the action. kjEventShare opens a
 * ShareSDK share panel; its ShareCallback records a completed share and, for a logged-in user,
 * starts an ActStateRequest. loginStatus builds a script that passes the student id back to a
 * callback named by the page. payTest starts WeChat pay and reports the outcome as event 116 or
 * 114. Without an updateListener, forwarding and pay reporting do nothing, but sharing and paying
 * still run.
 */
package com.ixberix.tiku.zqcy.webbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.request.ActStateRequest;
import com.belrefen.pay.wxpay.WxPayManager;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * description:web与本地交互
 */

public class WebJsBridge {

    private WebView webView;
    private Context context;
    private UIEventListener updateListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ActStateRequest setStateTask;
    /**
     * Accepts only dotted identifier paths such as app.onLogin or $cb, so a callback name taken
     * from page JSON cannot carry parentheses, quotes or semicolons into the generated script.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public WebJsBridge(WebView webView, Context context, UIEventListener updateListener) {
        this.webView = webView;
        this.context = context;
        this.updateListener = updateListener;
    }

    /**
     * Null or empty messages are dropped; otherwise the text goes out unchanged as event 98. The
     * forwarding methods below follow the same pattern, each with its own code.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void orderMsg(String msg) {
        if (updateListener != null && !CommonUtils.isEmpty(msg))
            updateListener.update((short) 98, msg);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openMiniProgram(String programId) {
        if (updateListener != null && !CommonUtils.isEmpty(programId))
            updateListener.update((short) 112, programId);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openNative(String json) {
        if (updateListener != null && !CommonUtils.isEmpty(json))
            updateListener.update((short) 105, json);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void needGDAccount(String isNeedGD) {
        if (updateListener != null && !CommonUtils.isEmpty(isNeedGD))
            updateListener.update((short) 104, isNeedGD);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void needFlag(String packNoFlag) {
        if (updateListener != null && !CommonUtils.isEmpty(packNoFlag))
            updateListener.update((short) 102, packNoFlag);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void flagTimeOut(String packId) {
        if (updateListener != null && !CommonUtils.isEmpty(packId))
            updateListener.update((short) 103, packId);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void orderBuyDetail(String url) {
        if (updateListener != null && !CommonUtils.isEmpty(url))
            updateListener.update((short) 97, url);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void dismiss(String isAuthPop) {
        if (updateListener != null && !CommonUtils.isEmpty(isAuthPop))
            updateListener.update((short) 101, isAuthPop);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void webInfo(String json) {
        if (updateListener != null && !CommonUtils.isEmpty(json))
            updateListener.update((short) 88, json);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void buy(String json) {
        if (updateListener != null && !CommonUtils.isEmpty(json))
            updateListener.update((short) 96, json);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void kjEventShare(String url) {
        // The Mob SDK is initialised on every share call, before the share object is built.
        MobSDK.init(context);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Each share gets a new ShareCallback, and its onComplete is what marks the activity as
        // shared.
        oks.setCallback(new ShareCallback());
        // title标题
        oks.setTitle("小手一抖，2018初级会计考试真题到手！手慢无");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText("分享即得初级会计职称2018年真题");
        // imageUrl是图片的网络路径
        oks.setImageUrl("https://images.example/uploadimgs/tmp/upload/201901/16/c7317_20190116110236.png");
        // The page-supplied url serves as the title link, the content link and the site link
        // alike.
        oks.setUrl(url);

        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // Platforms named here are hidden from the share panel, so only the remaining platforms
        // are offered.
        oks.addHiddenPlatform("Wechat");
        oks.addHiddenPlatform("WechatFavorite");
        oks.addHiddenPlatform("QZone");
        oks.addHiddenPlatform("QQ");
        oks.addHiddenPlatform("SinaWeibo");

        // 启动分享GUI
        oks.show(context);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openWechat(String data) {
        if (updateListener != null && !CommonUtils.isEmpty(data))
            updateListener.update((short) 85, data);
    }


    /**
     * Expects JSON with a callback_name. For {"callback_name":"app.cb"} and a user without a
     * SheQun student id, it emits event 118 carrying javascript:window.app.cb("0"). Invalid JSON
     * is printed via printStackTrace and otherwise ignored.
     */
    @JavascriptInterface
    public void loginStatus(String json) {
        if (updateListener == null)
            return;
        Logger.log(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackName = jsonObject.optString("callback_name");
            if (CommonUtils.isEmpty(callbackName)) return;
            // A name that fails the pattern ends the call with no event.
            if (!CALLBACK_NAME.matcher(callbackName).matches()) return;

            StringBuilder sc = new StringBuilder();
            sc.append("javascript:");
            sc.append("window." + callbackName);
            sc.append("(");

            String cookie = CommonUtils.isEmpty(User.me().getSheQunStudentId()) ? "0" : User.me().getSheQunStudentId();
            // JSONObject.quote escapes and quotes the id so that it becomes a JavaScript string
            // literal.
            sc.append(JSONObject.quote(cookie));
            sc.append(")");

            String loginParam = sc.toString();
            // 通过事件出去
            updateListener.update((short) 118, loginParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void openLogin() {

    }

    @JavascriptInterface
    public void kjEventConsult() {

    }

    /**
     * Only payType "wechat" starts a payment, and the whole original JSON string, not just the
     * parsed field, is handed to WxPayManager. Other types and unparsable input do nothing.
     */
    @JavascriptInterface
    public void payTest(String data) {
        if (CommonUtils.isEmpty(data))
            return;
        try {
            JSONObject json = new JSONObject(data);
            // 微信支付
            String payType = json.optString("payType");
            if ("wechat".equals(payType))
                startWechatPay(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so its callbacks can reach the bridge's context and setStateTask.
     * It also acts as the TaskCallback for the request it starts.
     */
    public class ShareCallback implements PlatformActionListener, TaskCallback {
        @Override
        public void onCancel(Platform platform, int action) {
            Logger.log(platform.toString() + "--onCancel--" + action + "-----");
            // 分享取消操作
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Logger.log(platform.toString() + "--onComplete--" + action + "-----" + result.toString());
            // The shared flag is saved before the login check, so guests get it too.
            UserPreferences.saveIsShareActivity(context, true);
            if (User.me().isLogin()) {
                // Flow 532 tags the request, and its result arrives in onTaskBack on this same
                // callback object.
                setStateTask = new ActStateRequest(this, (short) 532, "setState");
                setStateTask.start();
            }
            // 分享成功操作
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Logger.log(platform.toString() + "--onError--" + action + "-----" + throwable.toString());
            // 分享失败
        }

        @Override
        public void onTaskBack(short flow) {
            StatusJsonRequest.extractCode(flow);
            StatusJsonRequest.extractFlags(flow);
        }
    }

    private void startWechatPay(String json) {
        // Initialised with the application context rather than the bridge's context.
        WxPayManager.init(BaseApplication.getInstance().getApplicationContext());
        WxPayManager.getInstance().pay(new WxPayManager.WxPayCallback() {
            @Override
            public void onSuccess() {
                // AppSettings is told about the success before the listener receives event 116,
                // which carries no payload.
                AppSettings.getInstance().onPaySuccess();
                if (updateListener != null) {
                    updateListener.update((short) 116);
                }
            }

            @Override
            public void onFailure(int error) {
                if (updateListener != null) {
                    // Failure and cancel share event 114 and differ only in the message text; the
                    // error code is not forwarded.
                    updateListener.update((short) 114, "服务错误");
                }
            }

            @Override
            public void onCancel() {
                if (updateListener != null) {
                    updateListener.update((short) 114, "操作取消");
                }
            }
        }, json);
    }
}
