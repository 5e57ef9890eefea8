/*
 * Handles the code-entry step: it shows a countdown, takes the entered code and, by fromCode, logs
 * in (0), registers (1), hands the code to the change-password screen (2) or binds the phone to
 * the current student (3). The route extras arrive in the four autowired fields; initViews then
 * wires the views through onPrepare and starts a 60-second countdown, after which the countdown
 * view resends a code. Each request's success goes to its own handler, which stores ids on
 * User.me(), logs the user in and navigates on. The gdssid and session id written by resend
 * replies are read by later login, register and bind requests.
 */
package com.belrefen.account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.handler.AccountResponseHandler;
import com.belrefen.account.sync.UserSyncHelper;
import com.belrefen.account.model.User;
import com.belrefen.account.view.PayPsdInputView;
import com.belrefen.arouter.services.IOpenSurveyService;
import com.belrefen.base.BaseActivity;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.event.EventTracker;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.AppSettings;
import com.belrefen.util.misc.ActivityStack;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Route(path = "/verification_code/activity")
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener,
        AccountResponseHandler.UserListener,
        PayPsdInputView.OnCodeInputListener, LoadCallback {

    @Autowired(name = "phone_num")
    String phone = "";

    /**
     * Sent as GDSSID by loginWithCode; replaced by the gdssid in a sendVerifyCode reply.
     */
    @Autowired(name = "gdssid")
    String gdssid = "";

    /**
     * Selects the action in onCodeComplete and the resend request in onClick; 0, the login path,
     * is also the value when the route gives none. Values outside 0–3 match no case.
     */
    @Autowired(name = "from_code")
    int fromCode;


    /**
     * 1 makes bindGdStudent send bind_type register; 2 makes the resend in onReady send tag 2, as
     * fromCode 2 does.
     */
    @Autowired(name = "phone_status")
    int phoneStatus;

    private TextView countdownView;
    private PayPsdInputView codeInputView;
    /**
     * Holds the login response between loginWithCode's success and onLoad.
     */
    private ResponseBody responseBody;

    private IOpenSurveyService surveyService;

    /**
     * Set when onSuccess(url) opens a page, so the next onResume can forward to home if the user
     * comes back logged in with a student id; onResume clears it every time.
     */
    private boolean needRefreshOnResume;

    /**
     * Handles the sendVerifyCode reply: a nested data object supplies the new gdssid, any other
     * data value shows the server's ret text. Like the other handlers it tests data's type by
     * re-parsing its string form, and a missing key throws JSONException into the retry message.
     */
    private void onSendCodeResponse(ResponseBody body) {
        try {
            String jsonStr = body.string();
            JSONObject object = new JSONObject(jsonStr);
            Object data = new JSONTokener(object.getString("data")).nextValue();
            if (data instanceof JSONObject) {
                object = object.getJSONObject("data");
                if (object != null) {
                    gdssid = object.getString("gdssid");
                    showMessage("验证码已发送");
                }
            } else {
                String message = object.getString("ret");
                showMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        }
    }

    /**
     * Handles the resend reply from onReady: the new sessionId is stored on User.me() for later
     * register and bind requests, and the code boxes are cleared so the fresh code can be typed.
     */
    private void onVerifySessionResponse(ResponseBody body) {
        try {
            String jsonStr = body.string();
            JSONObject object = new JSONObject(jsonStr);
            Object data = new JSONTokener(object.getString("data")).nextValue();
            if (data instanceof JSONObject) {
                object = object.getJSONObject("data");
                if (object != null) {
                    String sessionId = object.getString("sessionId");
                    User.me().setSessionId(sessionId);
                    showMessage("验证码已发送");
                    codeInputView.clearInput();
                }
            } else {
                String message = object.getString("ret");
                showMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        }
    }

    /**
     * Handles the registration reply: the user is built from data.userInfo, logged in, sent to the
     * bind_wechat route, and this screen closes. Here the error text comes from message rather
     * than ret. A data object without userInfo throws JSONException and shows the
     * registration-failure text.
     */
    private void onBindWechatResponse(ResponseBody body) {
        try {
            String jsonStr = body.string();
            JSONObject object = new JSONObject(jsonStr);
            Object data = new JSONTokener(object.getString("data")).nextValue();
            if (data instanceof JSONObject) {
                object = object.getJSONObject("data");
                object = object.getJSONObject("userInfo");
                if (object != null) {
                    EventTracker.trackRegisterSuccess(this);
                    User user = new User(object);
                    User.me().login(this, user);
                    ARouterHelper.navigate("/bind_wechat/activity");
                    finish();
                }
            } else {
                String message = object.getString("message");
                showMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("注册失败，请稍后重试");
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("注册失败，请稍后重试");
        }
    }

    /**
     * Handles the bind reply. When app_user_info is missing, optJSONObject returns null and
     * nothing further happens, with no message. On success the user is marked bound and logged in,
     * the settings are refreshed and flagged phone-bound, ActivityStack.finishAll is called, and
     * the survey service opens.
     */
    private void onBindGdStudentResponse(ResponseBody body) {
        try {
            String jsonStr = body.string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Object data = new JSONTokener(jsonObject.getString("data")).nextValue();
            if (data instanceof JSONObject) {
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject != null) {
                    JSONObject appUserObject = jsonObject.optJSONObject("app_user_info");
                    if (appUserObject != null) {
                        User user = new User(appUserObject);
                        // 保持社区学员ID
                        user.setSheQunStudentId(User.me().getSheQunStudentId());
                        user.setBindStatus(1);
                        EventTracker.trackBindPhoneSuccess(this);
                        User.me().login(this, user);
                        AppSettings.getInstance().refresh();
                        AppSettings.getInstance().phoneBound = true;
                        ActivityStack.getInstance().finishAll();
                        initSurveyService();
                    }
                }
            } else {
                String message = jsonObject.getString("message");
                showMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("绑定失败");
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("绑定失败");
        }
    }

    /**
     * Logs in with the code and the gdssid from the route or the last resend; the result travels
     * through responseBody to onLoad and AccountResponseHandler. device_code is added only when
     * READ_PHONE_STATE is granted, so the key may be absent.
     */
    private void loginWithCode(String code) {
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("GDSSID", gdssid);
        params.put("code", code);
        params.put("source", "32");
        params.put("device_type", "1");
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_code", CommonUtils.getDeviceId(this));
        }
        params.put("device_info", Build.MODEL);
        params.put("project_id", User.me().getProjectId());
        params.put("crm_channel", DisplayUtil.channel);
        String url = ApiUrls.galaxyBaseUrl() + "v1/msg/login";
        DynamicApi api = HttpManager.getInstance().createService(DynamicApi.class);
        api.loginByCode(url, params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideProgress();
                        showMessage(message);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        responseBody = data;
                        onLoad();
                    }
                });
    }

    /**
     * Registers with the code and a random six-digit password; the session id stored by
     * RegisterActivity or by a resend is sent under both session keys.
     */
    private void registerWithCode(String code) {
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", newRandomPassword());
        params.put("session_id", User.me().getSessionId());
        params.put("app_session_id", User.me().getSessionId());
        params.put("source", "32");
        params.put("project_id", User.me().getProjectId());
        params.put("device_type", "1");
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_code", CommonUtils.getDeviceId(this));
        }
        params.put("device_info", Build.MODEL);
        params.put("crm_channel", DisplayUtil.channel);
        params.put("comefrom", "53");
        String url = ApiUrls.galaxyBaseUrl() + "v1/member/apidea-register";
        DynamicApi api = HttpManager.getInstance().createService(DynamicApi.class);
        api.registerByCode(url, params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideProgress();
                        showMessage(message);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        onBindWechatResponse(data);
                    }
                });
    }

    /**
     * Emits 60 ticks, one per second, valued 0 to 59. Values 0–58 show 59s down to 1s (value 0, at
     * one second, shows 59s); value 59, sixty seconds after the start, shows the resend text and
     * makes the view clickable. Because the view stays unclickable until that last tick, a resend
     * can start a new countdown only after the previous one has finished.
     */
    @SuppressLint("CheckResult")
    private void startCountdown() {
        countdownView.setClickable(false);
        Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new Consumer<Long>() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void accept(Long value) {
                        if (value <= 58) {
                            countdownView.setText(String.format("%ds", 59 - value));
                            countdownView.setClickable(false);
                        } else {
                            countdownView.setText("重新发送");
                            countdownView.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Binds the phone to the student id already on User.me(), sending one session id under three
     * keys and the phone as both phone and account. bind_type is register only when phoneStatus is
     * 1; any other value, including the default 0, sends login.
     */
    private void bindGdStudent(String verifyCode) {
        String url = ApiUrls.bindGdStudentUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", User.me().getSheQunStudentId());
        params.put("version", DisplayUtil.versionName);
        params.put("we_version", "v1.0.1");
        params.put("device_type", "1");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("device_code", CommonUtils.getDeviceId(this));
        }
        params.put("device_info", Build.MODEL);
        params.put("project_id", User.me().getProjectId());
        params.put("app_source", "32");
        params.put("source", "32");
        params.put("versionCode", DisplayUtil.versionCode + "");
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        params.put("comefrom", "53");
        params.put("code", verifyCode);
        params.put("app_session_id", User.me().getSessionId());
        params.put("apidea_session_id", User.me().getSessionId());
        params.put("session_id", User.me().getSessionId());
        params.put("username", "");
        params.put("password", newRandomPassword());
        params.put("phone", phone);
        params.put("account", phone);
        params.put("bind_type", phoneStatus == 1 ? "register" : "login");
        HttpManager.getInstance()
                .createService(DynamicApi.class)
                .bindGdStudent(url, params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideProgress();
                        showMessage(message);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        onBindGdStudentResponse(data);
                    }
                });
    }

    /**
     * Resend path for login (fromCode 0): onSendCodeResponse replaces gdssid for the next
     * loginWithCode.
     */
    private void sendVerifyCode() {
        String url = ApiUrls.galaxyBaseUrl() + "v1/msg/send";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("source", "32");
        params.put("project_id", User.me().getProjectId());
        DynamicApi api = HttpManager.getInstance().createService(DynamicApi.class);
        api.sendLoginCode(url, params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideProgress();
                        new ToastHelper(VerificationCodeActivity.this).show(message);

                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        onSendCodeResponse(data);
                    }
                });
    }

    /**
     * Looks the survey provider up by its route path and opens the survey with this activity; the
     * reference is kept so releaseResources can call the no-argument openSurvey.
     */
    private void initSurveyService() {
        surveyService = (IOpenSurveyService)
                ARouter.getInstance()
                        .build("/survey_service/utils")
                        .navigation();
        surveyService.openSurvey(this);

    }

    /**
     * Six digits with leading zeros: nextInt(1000000) yields 0–999999, so 4217 becomes 004217.
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static String newRandomPassword() {
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    /**
     * Receives the user parsed by AccountResponseHandler. A blank access token starts a
     * UserSyncHelper; then a user with no student id goes to the bind_wechat route, otherwise the
     * survey opens.
     */
    @Override
    public void onUserReady(User user) {
        User.me().login(this, user);
        if (CommonUtils.isBlank(User.me().accessToken)) {
            UserSyncHelper helper = new UserSyncHelper();
            helper.start();
        }
        AppSettings.getInstance().refresh();
        if (CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            ARouterHelper.navigate("/bind_wechat/activity");
        } else {
            initSurveyService();
        }
    }

    /**
     * A null url is ignored. Otherwise the page opens and needRefreshOnResume is set, so returning
     * to this screen can forward to home.
     */
    @Override
    public void onSuccess(String url) {
        if (url == null) {
            return;
        }
        ARouter.getInstance().build("/webview/webview_activity").withString("url", url).navigation();
        needRefreshOnResume = true;
    }

    /**
     * onPrepare must run before startCountdown, which writes to countdownView.
     */
    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);
        onPrepare();
        startCountdown();
    }


    /**
     * The message is unused; control goes straight to onFinish2.
     */
    @Override
    public void onError(String message) {
        onFinish2();
    }

    /**
     * The header shows the phone number taken from the route.
     */
    @Override
    public void onPrepare() {
        ImageView backView = findViewById(R.id.iv_verification_back);
        TextView phoneView = findViewById(R.id.tv_phone_num);
        countdownView = findViewById(R.id.tv_countdown_time);
        codeInputView = findViewById(R.id.verification_view);
        backView.setOnClickListener(this);
        countdownView.setOnClickListener(this);
        codeInputView.setOnCodeInputListener(this);
        String phoneText = String.format("已发送至手机 %s", phone);
        phoneView.setText(phoneText);
    }

    /**
     * showProgress here is matched by hideProgress in each request's observer, or directly in case
     * 2, which sends no request.
     */
    @Override
    public void onCodeComplete(String code) {
        showProgress();
        switch (fromCode) {
            case 0:
                // 登陆
                EventReporter.trackEvent(this, "account_login_click");
                loginWithCode(code);
                break;
            case 1:
                // 注册
                EventReporter.trackEvent(this, "account_register_click");
                registerWithCode(code);
                break;
            case 2:
                // 从忘记密码入口
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", phone);
                bundle.putString("input_code", code);
                ARouterHelper.navigateWithBundle("/change_password/activity", bundle);
                hideProgress();
                finish();
                break;
            case 3:
                // 绑定手机号
                bindGdStudent(code);
                break;
        }
    }

    /**
     * Resend path for any fromCode other than 0: tag is 2 when fromCode or phoneStatus is 2, else
     * 1, so fromCode 3 with phoneStatus 2 sends 2. The reply's sessionId replaces the stored one.
     */
    @Override
    public void onReady() {
        Map<String, String> params = new ArrayMap<>();
        params.put("tag", String.valueOf(fromCode == 2 || phoneStatus == 2 ? 2 : 1));
        params.put("phone", phone);
        params.put("source", "32");
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putGuestParams(params, "sendMessage");
        String url = ApiUrls.apideaBaseUrl() + "Members";
        DynamicApi api = HttpManager.getInstance().createService(DynamicApi.class);
        api.postWithUserAgent(url, params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideProgress();
                        new ToastHelper(VerificationCodeActivity.this).show(message);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        onVerifySessionResponse(data);
                    }
                });
    }

    /**
     * Passes the login response stored by loginWithCode, with the phone, to
     * AccountResponseHandler, with this activity as its listener.
     */
    @Override
    public void onLoad() {
        AccountResponseHandler handler = new AccountResponseHandler();
        handler.setListener(this);
        handler.parseResponse(responseBody, phone, this);
    }

    @Override
    protected void releaseResources() {
        // surveyService is set only by initSurveyService, so this runs only after a survey was
        // opened.
        if (surveyService != null) {
            surveyService.openSurvey();
        }
    }

    @Override
    public void onFinish2() {
        // Opens home and calls ActivityStack.finishAll before finishing this screen.
        ARouterHelper.navigate("/home/activity");
        ActivityStack.getInstance().finishAll();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_verification_back) {
            finish();
        } else if (id == R.id.tv_countdown_time) {
            // The countdown restarts at once and the request's observer hides the progress; login
            // resends through sendVerifyCode, every other fromCode through onReady.
            showProgress();
            startCountdown();
            if (fromCode == 0) {
                sendVerifyCode();
            } else {
                onReady();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards to home only after returning from a page opened by onSuccess(url), and only
        // when the user is now logged in with a student id; otherwise the flag is just cleared.
        if (User.me().isLogin() && !CommonUtils.isBlank(User.me().getSheQunStudentId()) && needRefreshOnResume) {
            ARouterHelper.navigate("/home/activity");
            ActivityStack.getInstance().finishAll();
            finish();
        }
        needRefreshOnResume = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
