/*
 * Login screen offering SMS-code login and WeChat login, with links to registration, password
 * login and the privacy texts. For SMS login, a throttled click leads to onReady's request; onLoad
 * then parses the reply and opens the verification-code screen with the returned gdssid. For
 * WeChat login, startWechatLogin creates a WeChatLoginManager and onAuthComplete posts the
 * authorization to the otherLogin endpoint. The reply then goes to a WeChatLoginHandler with this
 * screen as listener, after which onLoginSuccess finishes the login. An account without bind
 * status 1 is sent to phone binding. Otherwise a survey service is opened with this screen as its
 * LoadCallback, and its results lead to a web page or the home screen.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jakewharton.rxbinding2.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.handler.WeChatLoginHandler;
import com.belrefen.account.model.User;
import com.belrefen.account.sync.UserSyncHelper;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.arouter.services.IOpenSurveyService;
import com.belrefen.base.BaseActivity;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.ui.PrivacyClickSpan;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.constant.WebUrls;
import com.belrefen.db.UserPreferences;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.AppSettings;
import com.belrefen.util.misc.ActivityStack;
import com.google.gson.Gson;
import com.mob.MobSDK;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity implements View.OnClickListener
        , WeChatLoginHandler.WeChatLoginListener, WechatAuthListener, LoadCallback {

    private EditText etPhone;
    /**
     * Starts empty, so the password-login screen receives an empty string if no send click has
     * happened yet.
     */
    private String phone = "";
    /**
     * Kept so releaseResources can dispose the send-button click stream.
     */
    private Disposable codeSubscription;
    private ResponseBody responseBody;
    /**
     * Created anew for each WeChat login attempt and released in releaseResources.
     */
    private WeChatLoginManager wechatHelper;
    /**
     * Serialized WeChat authorization. It is posted as login_info and later passed again to the
     * response handler.
     */
    private String wechatLoginInfo;//微信登录返回信息login_info
    /**
     * Set when a survey result opens a web page. onResume reads it and always clears it, so only
     * the first resume after that page can lead home.
     */
    private boolean returnedFromWebView;
    /**
     * Fetched only after a successful login with bind status 1. When it is non-null,
     * releaseResources calls its no-argument openSurvey.
     */
    private IOpenSurveyService surveyService;
    private TextView privacyText;

    /**
     * Used as method references by PrivacyClickSpan. The clicked view is ignored, and each method
     * opens the web page route with a fixed URL.
     */
    private static void openPrivacyPolicy(View view) {
        ARouter.getInstance()
                .build("/webview/webview_activity")
                .withString("url", WebUrls.PRIVACY_POLICY_URL)
                .navigation();
    }

    private static void openUserAgreement(View view) {
        ARouter.getInstance()
                .build("/webview/webview_activity")
                .withString("url", WebUrls.USER_AGREEMENT_URL)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);
        onPrepare();
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPrepare() {
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        Button btnSendVerificationCode = (Button) findViewById(R.id.btn_send_verification_code);
        privacyText = findViewById(R.id.tv_privacy_policy);
        TextView tvPwdLogin = (TextView) findViewById(R.id.tv_password_login);
        ImageView ivWeChatLogin = (ImageView) findViewById(R.id.iv_wechat_login);

        // The stored last phone is filled in first and then overwritten by the current user's
        // phone when that is set, so the user's phone takes precedence. The cursor is moved to the
        // end of the inserted text.
        if (!TextUtils.isEmpty(UserPreferences.getLastPhone(this))) {
            etPhone.setText(UserPreferences.getLastPhone(LoginActivity.this));
            etPhone.setSelection(UserPreferences.getLastPhone(LoginActivity.this).length());
        }
        if (!TextUtils.isEmpty(User.me().getPhone())) {
            etPhone.setText(User.me().getPhone());
            etPhone.setSelection(User.me().getPhone().length());
        }

        tvRegister.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);
        ivWeChatLogin.setOnClickListener(this);

        // Same two-second throttle and 11-character minimum as the password-reset screen. The
        // subscription is stored here so it can be disposed.
        codeSubscription = RxView.clicks(btnSendVerificationCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object clickEvent) {
                        phone = etPhone.getText().toString();
                        if (TextUtils.isEmpty(phone) ||
                                phone.length() < 11) {
                            showMessage("请输入正确的手机号");
                        } else {
                            onReady();
                        }
                    }
                });
        // Must run after privacyText has been looked up above.
        setupPrivacyText();
    }

    @Override
    public void onReady() {
        showProgress();
        // Unlike password reset, this posts to v1/msg/send under the galaxy base URL, with no tag
        // or guest parameters.
        String sendMessageUrl = ApiUrls.galaxyBaseUrl() + "v1/msg/send";
        Map<String, String> actualParams = new HashMap<>();
        actualParams.put("phone", phone);
        actualParams.put("source", "32");
        actualParams.put("project_id", User.me().getProjectId());

        HttpManager.getInstance().createService(DynamicApi.class)
                .sendSmsCode(sendMessageUrl, actualParams)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showMessage(message);
                        hideProgress();
                    }

                    // hideProgress is called in onFailure, onSuccess and onComplete, so on success
                    // it runs more than once.
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        responseBody = data;
                        onLoad();
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    @Override
    public void onLoad() {
        // Parses the reply the same way as password reset. Here the session id is read from
        // "gdssid" and sent as a route extra with from_code 0 instead of being stored on User.
        try {
            String jsonResult = responseBody.string();
            JSONObject jsonObject = new JSONObject(jsonResult);
            Object dataObject = new JSONTokener(jsonObject.getString("data")).nextValue();

            if (dataObject instanceof JSONObject) {
                JSONObject jsonD = jsonObject.getJSONObject("data");
                if (null != jsonD) {
                    String sessionId = jsonD.getString("gdssid");
                    ARouter.getInstance().build("/verification_code/activity")
                            .withString("phone_num", phone)
                            .withString("gdssid", sessionId)
                            .withInt("from_code", 0)
                            .navigation();
                }
            } else {
                showMessage(jsonObject.getString("ret"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        }
    }

    @Override
    protected void releaseResources() {
        // Disposal is skipped when the stream is already disposed or was never created.
        if (null != codeSubscription && !codeSubscription.isDisposed()) {
            codeSubscription.dispose();
        }
        if (null != wechatHelper) {
            wechatHelper.release();
        }
        ActivityStack.getInstance().removeActivity(this);
        // A survey service exists only if a login succeeded on this screen.
        if (null != surveyService) {
            surveyService.openSurvey();
        }
    }

    @Override
    public void onBindRequired() {

    }

    /**
     * Survey callback. A null URL is ignored. Otherwise the web page opens, and the flag lets
     * onResume send the user home once they come back.
     */
    @Override
    public void onSuccess(String url) {
        if (url == null) return;
        ARouter.getInstance()
                .build("/webview/webview_activity")
                .withString("url", url)
                .navigation();
        returnedFromWebView = true;
    }

    /**
     * Any survey error goes straight to home, the same as onFinish2.
     */
    @Override
    public void onError(String error) {
        onFinish2();
    }

    @Override
    public void onAuthCancel() {
        showMessage("授权操作已取消");
        hideProgress();
    }

    @Override
    public void onAuthError() {
        showMessage("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
        hideProgress();
    }

    @Override
    public void onAuthComplete(Platform platform, Object obj) {
        // Only WeChat results with a non-null payload are handled. Gson serializes the payload,
        // and the result is kept in wechatLoginInfo for handleLoginResponse.
        if (Wechat.NAME.equals(platform.getName())) {
            if (obj != null) {
                Gson gson = new Gson();
                wechatLoginInfo = gson.toJson(obj);
                Map<String, String> actualParams = new ArrayMap<>();
                actualParams.put("login_info", wechatLoginInfo);
                actualParams.put("version", "v1.0.1");
                actualParams.put("login_type", "u_data");
                actualParams.put("project_id", User.me().getProjectId());
                actualParams.put("app_source", "32");
                actualParams.put("source", "32");
                actualParams.put("comefrom", "53");
                actualParams.put("crm_channel", DisplayUtil.channel);
                // The login form is posted to api/member/otherLogin under apiBase, bound to this
                // screen's lifecycle.
                String wechatLoginUrl = ApiUrls.apiBase() + "api/member/otherLogin";
                HttpManager.getInstance().createService(DynamicApi.class)
                        .otherLogin(wechatLoginUrl, actualParams)
                        .compose(LifecycleTransformer.bind(this))
                        .subscribe(new ApiObserver<ResponseBody>() {
                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                showMessage(message);
                            }
                            @Override
                            protected void onSuccess(ResponseBody data) {
                                handleLoginResponse(data);
                            }
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                hideProgress();
                            }
                        });
            }
        }
    }

    /**
     * Opens home and closes only this screen. Unlike the password screen, other activities in
     * ActivityStack stay open.
     */
    @Override
    public void onFinish2() {
        ARouterHelper.navigate("/home/activity");
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register) {
            ARouterHelper.navigate("/register/activity");
        } else if (id == R.id.tv_password_login) {
            // Passes the phone captured at the last send click, or an empty string if no send
            // click has happened.
            ARouter.getInstance()
                    .build("/password_login/activity")
                    .withString("phone_num", phone)
                    .navigation();
        } else if (id == R.id.iv_wechat_login) {
            // The click event is reported before the WeChat flow starts.
            EventReporter.onEvent(this, "wechat_login_click");
            startWechatLogin();
        }
    }

    // The back key is consumed so this screen cannot be left; other keys are not handled.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Goes home only when the user is logged in, has bind status 1 and has just returned from
        // the survey web page. For example, coming back from the verification screen with the flag
        // false does nothing. The flag is reset on every resume.
        if (User.me().isLogin() && User.me().getBindStatus() == 1 && returnedFromWebView) {
            ARouterHelper.navigate("/home/activity");
            finish();
        }
        returnedFromWebView = false;
    }

    /**
     * Fills the bottom-notice template with the two link texts. It then finds each inserted text
     * with indexOf and makes that range clickable; indexOf finds the first occurrence, so the
     * template should not contain the link texts elsewhere. LinkMovementMethod is what lets the
     * spans receive clicks.
     */
    private void setupPrivacyText() {
        final Context context = privacyText.getContext();
        String privacy = context.getApplicationContext().getResources()
                .getString(R.string.privacy_user_about);
        String about = context.getApplicationContext().getResources()
                .getString(R.string.privacy_about);
        String source = context.getApplicationContext().getResources()
                .getString(R.string.privacy_login_bottom);
        int textColor = ContextCompat.getColor(context, R.color.main_color_new);
        // The span text size is 11 dp converted to pixels for this display.
        float textSize = CommonUtils.dipToPx(this, 11);
        PrivacyClickSpan privacySpan = new PrivacyClickSpan(textColor, textSize, LoginActivity::openPrivacyPolicy);
        PrivacyClickSpan aboutSpan = new PrivacyClickSpan(textColor, textSize, LoginActivity::openUserAgreement);
        String allContent = String.format(source, privacy, about);
        SpannableString str = new SpannableString(allContent);
        int privacyIndex = allContent.indexOf(privacy);
        str.setSpan(privacySpan, privacyIndex, privacyIndex + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int aboutIndex = allContent.indexOf(about);
        str.setSpan(aboutSpan, aboutIndex, aboutIndex + about.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(str);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * If ShareSDK has no WeChat platform yet, MobSDK is initialized and the lookup is retried
     * once. Progress shown here is hidden by the auth cancel and error callbacks or by the login
     * request's onComplete.
     */
    private void startWechatLogin() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (null == platform) {
            MobSDK.init(this);
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }
        showProgress();
        wechatHelper = new WeChatLoginManager(this, platform);
    }

    private void handleLoginResponse(ResponseBody data) {
        WeChatLoginHandler responseHandler = new WeChatLoginHandler();
        responseHandler.setListener(this);
        // Passes the reply, the serialized WeChat payload and the value 1 to a new handler with
        // this screen as listener.
        responseHandler.handleWeChatResponse(this, data, wechatLoginInfo, 1);
    }

    /**
     * Stores the user through User.me().login, starts a UserSyncHelper only when the access token
     * is blank, and refreshes AppSettings. A bind status other than 1 routes to phone binding and
     * closes this screen. Otherwise the survey service is fetched by route and opened with this
     * screen as callback.
     */
    @Override
    public void onLoginSuccess(User user) {
        User.me().login(this, user);
        if (CommonUtils.isBlank(User.me().accessToken)) {
            UserSyncHelper sync = new UserSyncHelper();
            sync.start();
        }
        AppSettings.getInstance().refresh();
        if (user.getBindStatus() != 1) {
            ARouterHelper.navigate("/bind_phone/activity");
            finish();
            return;
        }
        surveyService = (IOpenSurveyService) ARouter.getInstance().build("/survey_service/utils").navigation();
        surveyService.openSurvey(this);
    }
}
