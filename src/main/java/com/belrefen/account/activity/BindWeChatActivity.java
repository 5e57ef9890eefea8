/*
 * Binds a WeChat account to the signed-in user. A tap on the login text shows progress and builds
 * a WeChatLoginManager for the ShareSDK WeChat platform; the result comes back through
 * onAuthComplete, onAuthCancel or onAuthError. A completed authorization is posted to otherLogin.
 * onLoad then hands that reply, with the serialized user info in loginInfo, to a
 * WeChatLoginHandler that has this activity as its listener. onBindRequired posts the bind
 * request, and a bound result saves the new bind status and opens the survey service. onSuccess
 * opens a web page instead, and onResume sends the user home once they return bound.
 */
package com.belrefen.account.activity;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.handler.WeChatLoginHandler;
import com.belrefen.account.model.User;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.arouter.services.IOpenSurveyService;
import com.belrefen.base.BaseActivity;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.api.ApiUrls;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.AppSettings;
import com.belrefen.util.misc.ActivityStack;
import com.google.gson.Gson;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 绑定微信界面
 */
@Route(path = "/bind_wechat/activity")
public class BindWeChatActivity extends BaseActivity implements View.OnClickListener, WeChatLoginHandler.WeChatLoginListener, WechatAuthListener, LoadCallback {

    /**
     * Serialized WeChat user info from the latest authorization; it is sent to otherLogin and
     * passed again to the handler in onLoad.
     */
    private String loginInfo;
    /**
     * otherLogin reply, held from its arrival until onLoad passes it to the handler.
     */
    private ResponseBody responseBody;
    private WeChatLoginManager weChatLoginManager;
    /**
     * Set when onSuccess opens a web page; onResume reads it once and then clears it.
     */
    private boolean webOpened;

    /**
     * Kept so that releaseResources can call the service again after handleBindResponse has opened
     * it.
     */
    private IOpenSurveyService surveyService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);

        onPrepare();
    }


    @Override
    public void onPrepare() {
        ImageView ivBack = findViewById(R.id.iv_bind_wechat_back);
        TextView tvWeChatLogin = findViewById(R.id.tv_wechat_login);

        ivBack.setOnClickListener(this);
        tvWeChatLogin.setOnClickListener(this);
    }

    @Override
    public void onLoad() {

        // A new handler is created for each reply, with this activity as its listener.
        WeChatLoginHandler handler = new WeChatLoginHandler();
        handler.setListener(this);

        // This relies on responseBody and loginInfo having been set in onAuthComplete just
        // before this call.
        handler.handleWeChatResponse(this, responseBody, loginInfo, 0);
    }

    @Override
    public void onError(String message) {
        // An error reported here leaves the page the same way a finished flow does: home is opened
        // and the activity stack is cleared.
        onFinish2();
    }

    /**
     * 微信登录授权结束
     *
     * @param platform Platform
     * @param userInfo 微信端用户信息类
     */
    @Override
    public void onAuthComplete(final Platform platform, Object userInfo) {

        // Only a WeChat result with user info is handled; any other platform or a null userInfo
        // returns without sending a request.
        if (Wechat.NAME.equals(platform.getName()) && userInfo != null) {

            // 转成json格式
            loginInfo = new Gson().toJson(userInfo);
            // 接口链接
            String url = ApiUrls.apiBase() + "api/member/otherLogin";

            Map<String, String> map = new ArrayMap<>();
            map.put("login_info", loginInfo);
            map.put("version", "v1.0.1");
            map.put("login_type", "u_data");
            map.put("project_id", User.me().getProjectId());
            map.put("app_source", "32");
            map.put("source", "32");
            map.put("comefrom", "53");

            map.put("crm_channel", DisplayUtil.channel); // crm渠道信息

            HttpManager.getInstance()
                    .createService(DynamicApi.class)
                    .postOtherLogin(url, map)
                    .compose(LifecycleTransformer.of(this))
                    .subscribe(new ApiObserver() {

                        @Override
                        public void onFailure(int code, String error) {
                            // Failure hides the progress shown when login started and toasts the
                            // server's error text.
                            super.onFailure(code, error);
                            hideProgress();

                            new ToastHelper(BindWeChatActivity.this).show(error);
                        }

                        @Override
                        protected void onSuccess(Object data) {
                            onResponse((ResponseBody) data);
                        }

                        protected void onResponse(ResponseBody jo) {
                            // Progress is hidden before the handler runs, so the handler's outcome
                            // decides what the user sees next.
                            hideProgress();

                            responseBody = jo;
                            onLoad();
                        }
                    });
        }
    }

    @Override
    public void onLoginSuccess(User user) {
    }

    @Override
    public void onSuccess(String websiteUrl) {
        // A null URL opens nothing and leaves webOpened unchanged.
        if (websiteUrl == null) {
            return;
        }

        ARouter.getInstance().build("/webview/webview_activity")
                .withString("url", websiteUrl)
                .navigation();
        // Set after navigation, so that returning from the web page triggers the bind-status check
        // in onResume.
        webOpened = true;
    }

    @Override
    public void onFinish2() {

        // Home is opened before the stack is cleared, and this page is also finished explicitly.
        ARouterHelper.navigate("/home/activity");
        ActivityStack.getInstance().finishAll();
        finish();
    }

    @Override
    public void onBindRequired() {

        // Both callbacks below hide this progress, whatever the outcome.
        showProgress();

        Map<String, String> map = new ArrayMap<>();
        // All three identifiers come from the current User.me(); the numeric student id is sent as
        // its decimal text.
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("apidea_session_id", User.me().getSessionId());
        map.put("gd_student_id", String.valueOf(User.me().getStudentId()));
        map.put("version", "v1.0.1");
        map.put("project_id", User.me().getProjectId());
        map.put("app_source", "32");
        map.put("comefrom", "53");
        map.put("source", "32");

        String url = ApiUrls.memberApiUrl + "gdaccount-bind-wchat";

        HttpManager.getInstance()
                .createService(DynamicApi.class)
                .postBindWechat(url, map)
                .compose(LifecycleTransformer.of(this))
                .subscribe(new ApiObserver() {

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        hideProgress();

                        new ToastHelper(BindWeChatActivity.this).show(error);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        onResponse((ResponseBody) data);
                    }

                    protected void onResponse(ResponseBody jo) {
                        hideProgress();

                        handleBindResponse(jo);
                    }
                });
    }

    /**
     * 处理绑定微信接口返回的结果
     *
     * @param jo Json数据
     */
    private void handleBindResponse(ResponseBody jo) {
        try {
            final String str = jo.string();
            JSONObject jb = new JSONObject(str);
            JSONTokener tokener = new JSONTokener(jb.getString("data"));
            Object jSon = tokener.nextValue();
            // A data value that is not a JSON object leaves the bind status untouched and shows
            // the reply's message field instead.
            if (!(jSon instanceof JSONObject)) {//不是json数据结构
                String message = jb.getString("message");
                showMessage(message);
            } else {
                JSONObject jo2 = jb.getJSONObject("data");
                if (jo2 != null) {
                    // Bind status 1 is what onResume checks. It is saved, and AppSettings is
                    // refreshed, before the survey service is opened.
                    User.me().setBindStatus(1);
                    User.me().save(this);
                    AppSettings.getInstance().refresh();

                    // The service is looked up through ARouter by path and kept in surveyService
                    // for releaseResources.
                    surveyService = (IOpenSurveyService) ARouter.getInstance().build("/survey_service/utils").navigation();
                    surveyService.openSurvey(this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("绑定失败");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("绑定失败");
        }
    }

    @Override
    public void onAuthCancel() {
        // Ends the attempt started in startWeChatLogin by hiding its progress; onAuthError below
        // does the same.
        showMessage("授权操作已取消");
        hideProgress();
    }

    @Override
    public void onAuthError() {
        showMessage("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_bind_wechat_back) {
            finish();
        } else if (id == R.id.tv_wechat_login) {
            startWeChatLogin();
            EventReporter.onEvent(this, "bind_wechat_click");
        }
    }

    /**
     * 微信登录
     */
    private void startWeChatLogin() {

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // If ShareSDK has no WeChat platform yet, MobSDK is initialized and the lookup is repeated
        // once.
        if (platform == null) {
            // 未获取到平台时先初始化 SDK 再获取
            MobSDK.init(this);
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }

        showProgress(); // 显示加载框

        // 执行登录操作
        weChatLoginManager = new WeChatLoginManager(this, platform);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routes home only when the user is logged in, bound, and has just come back from the page
        // opened in onSuccess. For example, returning with bind status 0 clears the flag and stays
        // on this page.
        if (User.me().isLogin() && 1 == User.me().getBindStatus() && webOpened) {
            ARouterHelper.navigate("/home/activity");
            ActivityStack.getInstance().finishAll();
            finish();
        }
        // Cleared on every resume, so the check fires at most once per opened page.
        webOpened = false;
    }

    @Override
    protected void releaseResources() {
        // Releases the login manager if a login was started, and calls the no-argument openSurvey
        // if the survey service was opened.
        if (weChatLoginManager != null) {
            weChatLoginManager.release();
        }
        if (null != surveyService) {
            surveyService.openSurvey();
        }
    }
}
