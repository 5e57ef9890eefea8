/*
 * Runs the forgot-password step that requests an SMS code. A throttled button click reads and
 * checks the phone number, and onReady then posts a guest send-message request. When the reply's
 * "data" field holds a JSON object, onLoad stores the returned sessionId on the shared User and
 * opens the verification-code screen with the phone number and from_code 2. The phone is captured
 * into a field on click, so the request and the later navigation use the same number. initViews
 * registers the screen in ActivityStack, and releaseResources removes it.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;


import com.jakewharton.rxbinding2.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.misc.ActivityStack;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Route(path = "/forget_password/activity")
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    /**
     * Holds the successful reply from onSuccess until onLoad reads it. An OkHttp body can be read
     * only once, so onLoad is its single consumer.
     */
    private ResponseBody responseBody;
    /**
     * Phone number captured at click time. onReady sends it, and onLoad passes it on as a route
     * extra.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);
        onPrepare();
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onPrepare() {
        ImageView ivForgetPwdBack = (ImageView) findViewById(R.id.iv_forget_pwd_back);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        Button btnSendVerificationCode = (Button) findViewById(R.id.btn_send_verification_code);

        ivForgetPwdBack.setOnClickListener(this);

        // throttleFirst passes the first click and drops any others in the next two seconds, so a
        // double tap sends a single request.
        RxView.clicks(btnSendVerificationCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object clickEvent) {
                        phone = etPhone.getText().toString();
                        // Only emptiness and a minimum of 11 characters are checked. For example,
                        // a 10-digit entry shows the phone-number error and sends nothing, while
                        // 11 or more characters of any kind go on to onReady.
                        if (TextUtils.isEmpty(phone) ||
                                phone.length() < 11) {
                            showMessage("请输入正确的手机号");
                        } else {
                            onReady();
                        }
                    }
                });
    }

    @Override
    public void onReady() {
        // Progress is shown here and hidden in whichever of onFailure or onSuccess runs.
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        //忘记密码该参数是2
        params.put("tag", "2");
        params.put("phone", phone);
        params.put("source", "32");
        params.put("project_id", User.me().getProjectId());
        // The map is handed over with the action name "sendMessage" before being posted to the
        // Members endpoint.
        ApiUrls.putGuestParams(params, "sendMessage");
        String sendGuestMessageUrl = ApiUrls.apideaBaseUrl() + "Members";
        // LifecycleTransformer binds the request to this screen's lifecycle.
        HttpManager.getInstance().createService(DynamicApi.class)
                .postWithUserAgent(sendGuestMessageUrl, params)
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

    @Override
    public void onLoad() {
        // The "data" value is read as a string and re-tokenized so its JSON type can be tested. An
        // object means success. Any other value, such as a plain string, shows the "ret" value
        // instead. A missing "data" or "sessionId" key throws JSONException and ends in the
        // generic send-failed message.
        try {
            String jsonResult = responseBody.string();
            JSONObject jsonObject = new JSONObject(jsonResult);
            Object dataObject = new JSONTokener(jsonObject.getString("data")).nextValue();

            if (dataObject instanceof JSONObject) {
                JSONObject jsonD = jsonObject.getJSONObject("data");
                if (null != jsonD) {
                    String sessionId = jsonD.getString("sessionId");
                    // The session id is stored on the shared User rather than passed as a route
                    // extra. Only the phone number and from_code 2 travel with the navigation.
                    User.me().setSessionId(sessionId);
                    ARouter.getInstance().build("/verification_code/activity")
                            .withString("phone_num", phone)
                            .withInt("from_code", 2)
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
        // Undoes the ActivityStack registration made in initViews.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_forget_pwd_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard on every pause, including when the verification-code screen
        // opens on top.
        CommonUtils.hideKeyboard(this);
    }
}
