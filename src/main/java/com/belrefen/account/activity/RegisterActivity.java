/*
 * Collects a phone number, asks the server to send a registration code, and on success stores the
 * returned session id and opens the verification-code screen with from_code 1. initContent sets up
 * the title bar and calls onPrepare, which wires a throttled send button and the clickable privacy
 * text. A valid click calls onReady, whose request success hands the body to onLoad through the
 * responseBody field. The click handler writes the phone field before onReady reads it. The
 * activity registers itself with ActivityStack on setup, and releaseResources removes it and ends
 * the click subscription.
 */
package com.belrefen.account.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.belrefen.account.R;
import com.belrefen.account.api.DynamicApi;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.ui.PrivacyClickSpan;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.constant.WebUrls;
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

@Route(path = "/register/activity")
public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private String phone;
    private TextView privacyView;
    private Disposable sendCodeSubscription;
    private ResponseBody responseBody;

    /**
     * Opens the privacy-policy URL in the web-view route; span1 in setupPrivacyText is its user.
     */
    private static void onBackClicked(View view) {
        ARouter.getInstance().build("/webview/webview_activity").withString("url", WebUrls.privacyUrl).navigation();
    }

    private static void openUserAgreement(View view) {
        ARouter.getInstance().build("/webview/webview_activity").withString("url", WebUrls.userAgreementUrl).navigation();
    }

    /**
     * Formats privacy_register_bottom with the two link texts, then finds each by its first
     * indexOf position and covers it with a click span. Both link texts must appear in the
     * formatted string, because indexOf returns -1 otherwise and setSpan rejects a negative start.
     * One colour and one 11dp size converted to pixels are shared by both spans.
     */
    private void setupPrivacyText() {
        Context context = privacyView.getContext();
        String userPrivacy = context.getApplicationContext().getResources().getString(R.string.privacy_user_about);
        String privacyPolicy = context.getApplicationContext().getResources().getString(R.string.privacy_about);
        String privacyText = context.getApplicationContext().getResources().getString(R.string.privacy_register_bottom);
        int color = ContextCompat.getColor(context, R.color.main_color_new);
        float textSize = CommonUtils.dipToPx(this, 11.0F);
        // privacy_user_about is the privacy policy's link text and privacy_about the user agreement's.
        PrivacyClickSpan span1 = new PrivacyClickSpan(color, textSize, RegisterActivity::onBackClicked);
        PrivacyClickSpan span2 = new PrivacyClickSpan(color, textSize, RegisterActivity::openUserAgreement);

        String text = String.format(privacyText, userPrivacy, privacyPolicy);
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(userPrivacy);
        spannableString.setSpan(span1, start, start + userPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = text.indexOf(privacyPolicy);
        spannableString.setSpan(span2, start2, start2 + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyView.setText(spannableString);
        // LinkMovementMethod routes taps on the text to the click spans; without it the spans draw
        // but never fire.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPrepare() {
        phoneEdit = findViewById(R.id.et_phone_num);
        // throttleFirst passes the first click of each 2-second window and drops the rest, so a
        // burst of taps sends at most one request per window. The Disposable is kept so
        // releaseResources can end the click stream.
        sendCodeSubscription = RxView.clicks((Button) findViewById(R.id.btn_send_verification_code))
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object clickEvent) {
                        phone = phoneEdit.getText().toString();
                        // Only emptiness and a minimum of 11 characters are checked: "12345678901"
                        // passes, the 10-character "1234567890" shows the error, and longer input
                        // also passes.
                        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                            showMessage("请输入正确的手机号");
                        } else {
                            // phone is set just above and onReady reads it for the request, so
                            // this order matters.
                            onReady();
                        }
                    }
                });

        privacyView = findViewById(R.id.tv_privacy_policy);
        setupPrivacyText();
    }

    @Override
    public void onReady() {
        // The progress shown here is hidden in both observer branches. The request carries the
        // phone, fixed tag and source values, the project id and the guest parameters
        // putGuestParams adds for the sendMessage action.
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        params.put("tag", "1");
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
                        hideProgress();
                        super.onFailure(code, message);
                        showMessage(message);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        hideProgress();
                        // The body is kept in a field because onLoad takes no arguments.
                        responseBody = data;
                        onLoad();
                    }
                });
    }

    @Override
    public void onLoad() {
        try {
            // string() reads the whole body, and an OkHttp ResponseBody can be consumed only once,
            // so onLoad must not run twice for one body.
            String jsonStr = responseBody.string();
            JSONObject object = new JSONObject(jsonStr);
            // data is read as a string and re-parsed so its type can be tested: a nested object
            // means success, while any other value, such as a string or array, goes to the error
            // branch. A missing data key throws JSONException and ends in the generic retry
            // message.
            Object data = new JSONTokener(object.getString("data")).nextValue();
            if (data instanceof JSONObject) {
                object = object.getJSONObject("data");
                if (object != null) {
                    String sessionId = object.getString("sessionId");
                    User.me().setSessionId(sessionId);
                    ARouter.getInstance().build("/verification_code/activity")
                            .withString("phone_num", phone)
                            .withInt("from_code", 1)
                            .navigation();
                }
            } else {
                // The error branch re-parses the raw text and shows the server's ret field.
                object = new JSONObject(jsonStr);
                String message = object.getString("ret");
                showMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("发送失败，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("发送失败，请稍后重试");
        }
    }

    @Override
    protected void releaseResources() {
        // Disposing ends the click stream so its listener no longer holds the activity.
        if (sendCodeSubscription != null && !sendCodeSubscription.isDisposed()) {
            sendCodeSubscription.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initContent() {
        createBackButton();
        createTextView("登录").setOnClickListener(this);
        CommonUtils.setLightStatusBar(this);
        onPrepare();
        // Pairs with removeActivity in releaseResources.
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @Override
    public void onClick(View v) {
        // Only the view with id gen_btn_topright is handled; it leads to the login route.
        if (v.getId() == R.id.gen_btn_topright) {
            ARouterHelper.navigateToLogin();
        }
    }
}
