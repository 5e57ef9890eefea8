/*
 * Lets the user enter a phone number to bind and requests a verification code for it. A throttled
 * tap on the send button checks the input and calls onReady. onReady first asks the Members
 * endpoint about the number and records the result in phoneStatus and checkedPhone, then posts the
 * send-code request. The reply is held in responseBody and parsed by onLoad, which stores the
 * returned sessionId on User.me() and routes to the code entry page with the phone and its status.
 * A tappable tail on the help text opens a service-phone popup that can open the system dialer.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.model.ServicePhoneDataManage;
import com.belrefen.account.model.User;
import com.belrefen.account.view.ServicePhoneBottomPopup;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.util.misc.ActivityStack;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 绑定手机号界面
 */
@Route(path = "/bind_phone/activity")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the send-code reply only from its arrival in sendVerificationCode until onLoad parses
     * it; its body text can be read only once.
     */
    private ResponseBody responseBody;
    private EditText phoneInput;
    private int phoneStatus = 0; // 手机号状态：0=初始，1/2 由账号检测接口返回
    private String phoneNumber;
    /**
     * The number that the current phoneStatus belongs to. onReady compares it with the typed
     * number, so editing the input forces a fresh existence check.
     */
    private String checkedPhone;
    /**
     * Subscription to the send-button clicks, disposed in releaseResources.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        CommonUtils.setLightStatusBar(this);
        onPrepare();

        // Paired with removeActivity in releaseResources.
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPrepare() {
        ImageView ivBack = findViewById(R.id.iv_bind_phone_back);
        phoneInput = findViewById(R.id.et_phone_num);
        Button btnSendVerificationCode = findViewById(R.id.btn_send_verification_code);
        TextView tvContactService = findViewById(R.id.tv_contact_service);

        ivBack.setOnClickListener(this);

        // The span covers only the last four characters: the text has nine, so it runs from index
        // 5 to 9 and only 联系客服 is clickable.
        SpannableString spannableString = new SpannableString("无法绑定，联系客服");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showServicePopup();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling, including the underline, and then the
                // color is replaced with the app's own.
                ds.setColor(getResources().getColor(com.belrefen.common.R.color.txt_color7));
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContactService.setText(spannableString);
        // LinkMovementMethod is what delivers touches to the ClickableSpan. The transparent
        // highlight hides the press color shown while the span is touched.
        tvContactService.setHighlightColor(Color.TRANSPARENT);
        tvContactService.setMovementMethod(LinkMovementMethod.getInstance());

        // throttleFirst passes the first tap and drops any further taps for the next 2 seconds, so
        // a double tap cannot start two request chains.
        disposable = RxView.clicks(btnSendVerificationCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object unit) {

                        phoneNumber = phoneInput.getText().toString();
                        // Only the length is checked: 10 characters are rejected, while 11 or more
                        // characters of any kind go on to onReady.
                        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
                            showMessage("请输入正确的手机号");
                        } else {
                            onReady();
                        }
                    }
                });
    }

    @Override
    public void onReady() {
        // This progress stays up through the existence check. It is hidden by whichever later step
        // ends the chain: a failure callback, a parse error or the send-code response.
        showProgress();
        // phoneStatus is 0 only until checkAccountExists gets a parseable reply. After that, later
        // taps for the same number skip the existence check and send the code directly.
        if (phoneStatus == 0 || !phoneNumber.equals(checkedPhone)) {
            checkAccountExists();
        } else {
            sendVerificationCode();
        }
    }

    /**
     * 检测手机号是否已用于注册
     */
    private void checkAccountExists() {
        // 接口连接
        String url = ApiUrls.apideaBaseUrl() + "Members";

        // The same phone, source and project_id values also go with the send-code request; only
        // the action name passed to putGuestParams differs.
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phoneNumber);
        map.put("source", "32");
        map.put("project_id", User.me().getProjectId());

        ApiUrls.putGuestParams(map, "existAccount");

        HttpManager.getInstance()
                .createService(DynamicApi.class)
                .getUrl(url, map)
                .compose(LifecycleTransformer.of(this))
                .subscribe(new ApiObserver() {

                    @Override
                    public void onFailure(int code, String error) {
                        // On failure the chain stops here and phoneStatus keeps its old value, so
                        // the next tap repeats the check.
                        super.onFailure(code, error);
                        hideProgress();
                        new ToastHelper(BindPhoneActivity.this).show(error);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        onResponse((ResponseBody) data);
                    }

                    protected void onResponse(ResponseBody jo) {
                        try {
                            final String str = jo.string();
                            JSONObject jb = new JSONObject(str);
                            int status = jb.getInt("status");
                            // Status 100 maps to 2 and any other status maps to 1; for example, a
                            // reply with status 100 later sends tag 2. A reply without a status
                            // key throws JSONException, which leaves phoneStatus and checkedPhone
                            // unchanged.
                            phoneStatus = status == 100 ? 2 : 1;
                            checkedPhone = phoneNumber;
                            // Progress is left showing here because sendVerificationCode hides it
                            // when its own reply arrives.
                            sendVerificationCode();
                        } catch (IOException e) {
                            e.printStackTrace();
                            hideProgress();
                            showMessage("验证码发送失败，请稍后重试");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            showMessage("验证码发送失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {

        Map<String, String> map = new ArrayMap<>();
        // This method is reached only after a successful check, so phoneStatus is 1 or 2 here: 1
        // gives tag 1 and 2 gives tag 2.
        map.put("tag", phoneStatus == 1 ? "1" : "2");
        map.put("phone", phoneNumber);
        map.put("source", "32");
        map.put("project_id", User.me().getProjectId());

        ApiUrls.putGuestParams(map, "sendMessage");

        // 接口连接
        String url = ApiUrls.apideaBaseUrl() + "Members";

        HttpManager.getInstance()
                .createService(DynamicApi.class)
                .postWithUserAgent(url, map)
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
                        // Progress is hidden before parsing, so no branch of onLoad needs to hide
                        // it.
                        hideProgress();

                        responseBody = jo;
                        onLoad();
                    }
                });
    }


    @Override
    public void onLoad() {

        try {
            // data must be present even for status 306, because getString runs before the status
            // test. A missing key ends in the JSONException branch.
            final String str = responseBody.string();
            JSONObject jb = new JSONObject(str);
            JSONTokener tokener = new JSONTokener(jb.getString("data"));
            int statusCode = jb.getInt("status");

            // Status 306 shows the same text as the contact link and stays on this page without
            // navigating.
            if (statusCode == 306) {
                showMessage("无法绑定，联系客服");
                return;
            }

            Object jSon = tokener.nextValue();
            // getString returns the data value as text, so an object comes back as its JSON and
            // parses again to a JSONObject. A value such as false or 0 parses to something else,
            // and the ret message is shown instead.
            if (!(jSon instanceof JSONObject)) {//不是json数据结构
                String message = jb.getString("ret");
                showMessage(message);
            } else {
                JSONObject jo = jb.getJSONObject("data");
                if (null != jo) {
                    // A data object without sessionId throws JSONException, so nothing is stored
                    // and no navigation happens.
                    String sessionId = jo.getString("sessionId");
                    User.me().setSessionId(sessionId);
                    // 跳转到填写验证码页面
                    ARouter.getInstance().build("/verification_code/activity")
                            .withString("phone_num", phoneNumber)
                            .withInt("from_code", 3)
                            .withInt("phone_status", phoneStatus)
                            .navigation();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("验证码发送失败，请稍后重试");
        }
    }

    private void showServicePopup() {
        // The listener is attached after show(); a click on the popup's bottom view dials through
        // dialServicePhone.
        final ServicePhoneBottomPopup servicePopup = new ServicePhoneBottomPopup(this);
        com.lxj.xpopup.XPopup.get(this).asCustom(servicePopup).show();
        servicePopup.setOnBottomViewClickListener(this::dialServicePhone);
    }

    private void dialServicePhone() {
        // 调取系统拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the number into the dialer and leaves placing the call to the
        // user, so no call permission is needed.
        Uri data = Uri.parse("tel:" + ServicePhoneDataManage.getServicePhone());
        intent.setData(data);
        startActivity(intent);
    }


    @Override
    protected void releaseResources() {

        // Stops the throttled click subscription so it no longer refers to this activity after
        // release.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_bind_phone_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the page leaves the foreground, for example when
        // routing to the code entry page.
        CommonUtils.hideKeyboard(this);
    }
}
