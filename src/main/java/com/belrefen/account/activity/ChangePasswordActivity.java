/*
 * Sets a new password as the last step of the forgot-password flow. The phone number and
 * verification code arrive in ARouter-autowired fields. A throttled tap on the finish button
 * checks the two password inputs, and onReady posts them with device details and the push
 * registration id to membersUrl. Status 100 clears the activity stack and opens the password login
 * page; any other status shows the server's message.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jakewharton.rxbinding2.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.misc.ActivityStack;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 - 修改密码
 */
@Route(path = "/change_password/activity")
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
    // 由接收的参数：手机号
    @Autowired(name = "phone_num")
    String phoneNumber = "";

    /**
     * The code entered on the previous page, sent unchanged as the code parameter.
     */
    @Autowired(name = "input_code")
    String inputCode = "";

    private String newPassword;
    private String confirmPassword;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    /**
     * Finish-button click subscription, disposed in releaseResources.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);

        ImageView ivBack = findViewById(R.id.iv_change_pwd_back);
        newPwdInput = findViewById(R.id.et_new_pwd);
        confirmPwdInput = findViewById(R.id.et_confirm_new_pwd);
        Button btnFinish = findViewById(R.id.btn_finish);

        ivBack.setOnClickListener(this);

        // throttleFirst keeps the first tap and drops the others for 2 seconds, so one burst of
        // taps cannot post the reset twice.
        disposable = RxView.clicks(btnFinish)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object unit) {
                        newPassword = newPwdInput.getText().toString();
                        confirmPassword = confirmPwdInput.getText().toString();
                        // Checks run in order and stop at the first failure: empty new password,
                        // empty confirmation, length, then equality. For example, 12345 typed
                        // twice fails on length, and abc123 with abc124 fails the match check.
                        if (TextUtils.isEmpty(newPassword)) {
                            showMessage("请输入新密码");
                        } else if (TextUtils.isEmpty(confirmPassword)) {
                            showMessage("请确认新密码");
                        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
                            showMessage("密码长度为6-20位");
                        } else if (!confirmPassword.equals(newPassword)) {
                            showMessage("两次输入密码不一致");
                        } else {
                            onReady();
                        }
                    }
                });
    }

    @Override
    public void onReady() {

        // Progress is hidden first in both callbacks.
        showProgress();

        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phoneNumber);
        map.put("code", inputCode);
        map.put("new_password", newPassword);
        map.put("app_session_id", User.me().getSessionId());
        map.put("device_type", "1");
        // Without READ_PHONE_STATE, the device_code key is left out of the request entirely.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // 有权限
            map.put("device_code", CommonUtils.getDeviceId(this));
        }
        map.put("device_info", Build.MODEL);
        map.put("device_address", "");
        map.put("source", "32");
        map.put("project_id", User.me().getProjectId());

        // 推送注册 ID
        map.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        // Runs after every other key has been added to the map.
        ApiUrls.putGuestParams(map, "forgetPassword");

        // 接口连接
        String url = ApiUrls.membersUrl;
        HttpManager.getInstance()
                .createService(DynamicApi.class)
                .postForgetPassword(url, map)
                .compose(LifecycleTransformer.of(this))
                .subscribe(new ApiObserver() {

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        hideProgress();
                        showMessage(error);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        onResponse((ResponseBody) data);
                    }

                    protected void onResponse(ResponseBody jo) {
                        hideProgress();

                        try {
                            final String str = jo.string();
                            JSONObject jb = new JSONObject(str);
                            int statusCode = jb.getInt("status");

                            if (statusCode == 100) {//修改密码成功
                                // 重新登录
                                ActivityStack.getInstance().finishAll();
                                // The login page is opened after the stack is cleared, and this
                                // page closes itself with finish.
                                ARouterHelper.navigate("/password_login/activity");
                                finish();
                            } else {
                                // ret holds the server's text; when it is absent the fallback
                                // 验证码错误 is shown, for example for a reply with status 101 and no
                                // ret.
                                new ToastHelper(ChangePasswordActivity.this).show(jb.optString("ret", "验证码错误"));
                            }
                        } catch (JSONException e) {
                            // A missing status key or an unreadable body ends here with a general
                            // failure message; progress is already hidden.
                            e.printStackTrace();
                            showMessage("修改密码失败，请稍后重试");
                        } catch (IOException e) {
                            e.printStackTrace();
                            showMessage("修改密码失败，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_change_pwd_back) {
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        // Stops the finish-button subscription when the activity releases its resources.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the page leaves the foreground, including when routing
        // to the login page.
        CommonUtils.hideKeyboard(this);
    }
}
