/*
 * Password login screen. A throttled click validates the account and password, then posts them
 * with device details to the apideaLogin endpoint. onLoad passes the reply to
 * AccountResponseHandler with this screen as UserListener. onUserReady stores the user with the
 * entered password and routes an account with no SheQun student id to WeChat binding; otherwise it
 * opens the survey service with this screen as LoadCallback. Survey results lead to a web page,
 * tracked by returnedFromWebView for onResume, or to home. Every path that leaves for home or
 * binding first finishes all activities in ActivityStack.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.jakewharton.rxbinding2.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.handler.AccountResponseHandler;
import com.belrefen.account.model.User;
import com.belrefen.account.sync.UserSyncHelper;
import com.belrefen.arouter.services.IOpenSurveyService;
import com.belrefen.base.BaseActivity;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.ui.PrivacyClickSpan;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.StringUtils;
import com.belrefen.constant.WebUrls;
import com.belrefen.db.UserPreferences;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.AppSettings;
import com.belrefen.util.misc.ActivityStack;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

@Route(path = "/password_login/activity")
public class PasswordLoginActivity extends BaseActivity
        implements View.OnClickListener, AccountResponseHandler.UserListener, LoadCallback {

    private EditText etAccount;
    private EditText etPassword;

    /**
     * Captured at click time. account goes to the response parser, and password is copied onto the
     * user in onUserReady.
     */
    private String account;
    private String password;

    /**
     * Kept so releaseResources can dispose the login-button click stream.
     */
    private Disposable loginSubscription;
    /**
     * Holds the successful reply until onLoad hands it to the parser. A body can be read only
     * once.
     */
    private ResponseBody responseBody;
    /**
     * Set when a survey result opens a web page. onResume reads it and always clears it.
     */
    private boolean returnedFromWebView;
    private IOpenSurveyService surveyService;
    private TextView privacyText;

    private static void openPrivacyPolicy(View v) {
        ARouter.getInstance()
                .build("/webview/webview_activity")
                .withString("url", WebUrls.PRIVACY_POLICY_URL)
                .navigation();
    }

    private static void openUserAgreement(View v) {
        ARouter.getInstance()
                .build("/webview/webview_activity")
                .withString("url", WebUrls.USER_AGREEMENT_URL)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);
        onPrepare();
        ActivityStack.getInstance().addActivity(this, getClass());
        // privacyText is looked up here, after onPrepare, because setupPrivacyText reads it
        // straight away.
        privacyText = findViewById(R.id.tv_privacy_policy);
        setupPrivacyText();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPrepare() {
        ImageView ivLoginBack = (ImageView) findViewById(R.id.iv_pwd_login_back);
        etAccount = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        Button btnPasswordLogin = (Button) findViewById(R.id.btn_login);
        TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);

        // The stored last phone is filled in first and then overwritten by the current user's
        // phone if set. The stored password, if any, is restored as well.
        if (!TextUtils.isEmpty(UserPreferences.getLastPhone(this))) {
            etAccount.setText(UserPreferences.getLastPhone(PasswordLoginActivity.this));
            etAccount.setSelection(UserPreferences.getLastPhone(PasswordLoginActivity.this).length());
        }
        if (!TextUtils.isEmpty(User.me().getPhone())) {
            etAccount.setText(User.me().getPhone());
            etAccount.setSelection(User.me().getPhone().length());
        }
        if (!TextUtils.isEmpty(User.me().password)) {
            etPassword.setText(User.me().password);
            etPassword.setSelection(User.me().password.length());
        }
        ivLoginBack.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        // throttleFirst drops further clicks for two seconds after the first, so a double tap
        // sends one login.
        loginSubscription = RxView.clicks(btnPasswordLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object clickEvent) {
                        account = etAccount.getText().toString();
                        password = etPassword.getText().toString();
                        // Checks run in order: empty account, empty password, then length outside
                        // 6–20. For example, 5 or 21 characters show the length message, while 6
                        // or 20 pass. The account format is not checked.
                        if (TextUtils.isEmpty(account)) {
                            showMessage("请输入手机号或邮箱");
                        } else if (TextUtils.isEmpty(password)) {
                            showMessage("请输入密码");
                        } else if (password.length() < 6 ||
                                password.length() > 20) {
                            showMessage("密码长度为6-20位");
                        } else {
                            loginWithPassword(account, password);
                        }
                    }
                });
    }

    @Override
    public void onLoad() {
        // A new handler is created for each reply, with this screen as listener and the entered
        // account passed along.
        AccountResponseHandler responseHandler = new AccountResponseHandler();
        responseHandler.setListener(this);
        responseHandler.parseResponse(responseBody, account, this);
    }

    @Override
    protected void releaseResources() {
        // Disposal is skipped when the stream is already disposed or was never created.
        if (null != loginSubscription && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
        // A survey service exists only if a login with a student id succeeded on this screen.
        if (null != surveyService) {
            surveyService.openSurvey();
        }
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

    @Override
    public void onError(String error) {
        // Any survey error goes straight to home, the same as onFinish2.
        onFinish2();
    }

    @Override
    public void onUserReady(User user) {
        // The entered password is set on the user before it is passed to User.me().login.
        // onPrepare reads User.me().password to prefill the field.
        user.password = password;
        User.me().login(this, user);
        // A UserSyncHelper is started only when the stored access token is blank.
        if (CommonUtils.isBlank(User.me().accessToken)) {
            UserSyncHelper sync = new UserSyncHelper();
            sync.start();
        }
        AppSettings.getInstance().refresh();
        // A blank SheQun student id sends the user to WeChat binding. Every activity in
        // ActivityStack is finished first, and this screen closes too.
        if (CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            ARouterHelper.navigate("/bind_wechat/activity");
            ActivityStack.getInstance().finishAll();
            this.finish();
            return;
        }
        surveyService = (IOpenSurveyService) ARouter.getInstance().build("/survey_service/utils").navigation();
        surveyService.openSurvey(this);
    }

    @Override
    public void onFinish2() {
        // Unlike the SMS login screen, all stacked activities are finished before home opens.
        ActivityStack.getInstance().finishAll();
        ARouterHelper.navigate("/home/activity");
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pwd_login_back) {
            finish();
        } else if (v.getId() == R.id.tv_forget_password) {
            ARouterHelper.navigate("/forget_password/activity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the SMS screen, the condition here is a non-empty SheQun student id rather than
        // bind status 1. The flag is reset on every resume.
        if (User.me().isLogin() && !StringUtils.isEmpty(User.me().getSheQunStudentId())
                && returnedFromWebView) {
            ActivityStack.getInstance().finishAll();
            ARouterHelper.navigate("/home/activity");
            finish();
        }
        returnedFromWebView = false;
    }

    private void loginWithPassword(String account, String password) {
        showProgress();
        Map<String, String> actualParams = new ArrayMap<>();
        actualParams.put("user", account);
        actualParams.put("password", password);
        actualParams.put("source", "32");
        actualParams.put("device_type", "1");
        // device_tokens is the push registration id from PushAgent, and device_info is the device
        // model from Build.MODEL.
        actualParams.put("device_tokens", PushAgent.getInstance(PasswordLoginActivity.this).getRegistrationId());
        actualParams.put("device_info", Build.MODEL);
        actualParams.put("crm_channel", DisplayUtil.channel);
        actualParams.put("project_id", User.me().getProjectId());
        String accountUserLoginUrl = ApiUrls.apiBase() + "api/member/apideaLogin";
        // Bound to this screen's lifecycle. Progress is hidden in whichever of onFailure or
        // onSuccess runs.
        HttpManager.getInstance().createService(DynamicApi.class)
                .passwordLogin(accountUserLoginUrl, actualParams)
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
     * Same as on the SMS login screen: the two link texts are placed into the template, and each
     * first occurrence found by indexOf becomes a clickable span. LinkMovementMethod lets those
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
        float textSize = CommonUtils.dipToPx(this, 11);
        PrivacyClickSpan privacySpan = new PrivacyClickSpan(textColor, textSize, PasswordLoginActivity::openPrivacyPolicy);
        PrivacyClickSpan aboutSpan = new PrivacyClickSpan(textColor, textSize, PasswordLoginActivity::openUserAgreement);
        String allContent = String.format(source, privacy, about);
        SpannableString str = new SpannableString(allContent);
        int privacyIndex = allContent.indexOf(privacy);
        str.setSpan(privacySpan, privacyIndex, privacyIndex + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int aboutIndex = allContent.indexOf(about);
        str.setSpan(aboutSpan, aboutIndex, aboutIndex + about.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(str);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
