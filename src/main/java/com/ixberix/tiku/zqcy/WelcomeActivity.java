/*
 * Signs the user in with a phone number and a verification code. initViews shows the current
 * user's name and avatar and wires the inputs. sendVerifyCode asks VerifyPresenter for a code and
 * starts a 60-second resend countdown, and submitLogin sends number, code, device id, push token
 * and any extra JSON to RegisterPresenter. onRegisterResult logs the returned user in and, when a
 * student id is present, starts a points conversion whose outcome leads to a survey request.
 * onResume fetches a serial number until one arrives, and onRelease detaches every presenter and
 * cancels the countdown.
 */
package com.ixberix.tiku.zqcy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.account.register.RegisterPresenter;
import com.belrefen.account.register.RegisterView;
import com.belrefen.account.verify.StatusCallback;
import com.belrefen.account.verify.VerifyPresenter;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.event.EventTracker;
import com.belrefen.home.serial.SerialNumberTask;
import com.belrefen.home.serial.SerialNumberView;
import com.belrefen.home.survey.SurveyServiceImpl;
import com.belrefen.integral.config.IntegralKeys;
import com.belrefen.integral.a.convert.ConvertCallback;
import com.belrefen.integral.a.convert.ConvertPresenter;
import com.belrefen.util.AppSettings;
import com.belrefen.util.InputWatcher;
import com.umeng.message.PushAgent;

/**
 * 登录、注册界面
 *
 */
public class WelcomeActivity extends BaseFragmentActivity implements View.OnClickListener, StatusCallback, RegisterView, LoadCallback, SerialNumberView, ConvertCallback {

    private TextView topText;

    private TextView sendCodeText;// 发送验证码
    private Button loginButton;
    private CountDownTimer countDownTimer;
    private EditText phoneInput;
    private EditText codeInput; // 验证码
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;
    private LinearLayout stepThreeLayout;

    /**
     * Extra JSON received through onSuccess2 and forwarded unchanged with the registration; null
     * until that callback has run.
     */
    private String extraJsonStr;

    private VerifyPresenter codePresenter;
    private RegisterPresenter loginPresenter;
    private SerialNumberTask homePresenter;
    /**
     * Serial number from SerialNumberTask; while it is below 1, each onResume asks for it again.
     */
    private int sn;
    private SurveyServiceImpl infoPresenter;
    private ConvertPresenter integralPresenter;

    /**
     * Shows the serial number using the ac_hint_student_serial_number format.
     */
    private TextView tuisongText;// 学号


    private Handler handler = new Handler();


    private void initViews() {
        ((TextView) findViewById(R.id.welcome_tv_user_name)).setText(User.me().getNickname());
        ImageView imageView = (ImageView) findViewById(R.id.welcome_iv_user_photo);
        Glide.with(this).load(User.me().getAvatar()).placeholder(R.drawable.ac_default_login_avatar).into(imageView);
        stepOneLayout = (LinearLayout) findViewById(R.id.welcome_one_ll);
        stepTwoLayout = (LinearLayout) findViewById(R.id.welcome_two_ll);
        stepThreeLayout = (LinearLayout) findViewById(R.id.welcome_three_ll);
        sendCodeText = (TextView) findViewById(R.id.welcome_verifcationcode_tv);
        sendCodeText.setOnClickListener(this);
        topText = (TextView) findViewById(R.id.newwelcometop_tv);
        topText.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.welcome_bt);
        loginButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.welcome_phonenumber_et);
        codeInput = (EditText) findViewById(R.id.welcome_verificationcode_et);
        tuisongText = (TextView) findViewById(R.id.ac_tv_student_number);

        // Registers the login button together with both inputs in the shared InputWatcher.
        InputWatcher.getInstance().watch(loginButton).watch(phoneInput).watch(codeInput).bind();

        TextView tv = (TextView) this.findViewById(R.id.welcome_tv_bind_belrefen_account);
        tv.setOnClickListener(this);

    }


    private void sendVerifyCode() {
        String tel = phoneInput.getText().toString().trim();
        // An invalid number stops here, before the button is disabled or the countdown starts.
        if (!CommonUtils.isPhoneNumber(tel)) {
            new ToastHelper(this).show(R.string.ac_err_phone);
            return;
        }

        // Disabled at once so repeated taps cannot send again while the countdown runs.
        sendCodeText.setEnabled(false);
        startCountDown();
        // The presenter is built once; later sends only replace its key with the newly typed
        // number.
        if (codePresenter == null) {
            codePresenter = new VerifyPresenter(tel);
            codePresenter.setCallback(this);
        }
        codePresenter.setKey(tel);
        codePresenter.load();
    }

    private void submitLogin() {
        CommonUtils.hideKeyboard(this);
        String pushToken = PushAgent.getInstance(this).getRegistrationId();
        if (loginPresenter == null) {
            loginPresenter = new RegisterPresenter();
            loginPresenter.attach(this);
        }

        String tel = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        // Stays empty unless READ_PHONE_STATE is already granted; this code only checks the
        // permission and never requests it.
        String imei = "";
        int imeiPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (imeiPermission == PackageManager.PERMISSION_GRANTED) {

            imei = CommonUtils.getDeviceId(this);


        }

        // extraJsonStr may still be null if onSuccess2 has not run yet.
        loginPresenter.register(tel, code, imei, pushToken, extraJsonStr);
    }


    @Override
    public void onPending() {

        // Clears the typed code and restores the send button at once, cancelling the countdown so
        // its ticks stop overwriting the label.
        codeInput.setText("");
        sendCodeText.setText(R.string.ac_send_code);
        sendCodeText.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    public void onSerialNumber(int sn) {
        this.sn = sn;
        if (tuisongText != null) {
            try {
                // A format exception is caught and logged, leaving the previous label text in
                // place.
                tuisongText.setText(String.format(getString(R.string.ac_hint_student_serial_number), sn));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSerialError(String errMsg) {
    }

    @Override
    public void onError(int res, String tips) {
        // A positive res is a string resource id; zero or below shows the tips text instead, so
        // res 0 with tips "x" shows "x".
        if (res > 0) {
            new ToastHelper(this).show(res);
        } else {
            new ToastHelper(this).show(tips);
        }
    }

    @Override
    public void onSuccess(String linkId) {
        if (linkId == null) {
            return;
        }

        // The link id is passed to WebViewActivity as the address to open.
        WebViewActivity.launchUrl(linkId, this);
    }

    @Override
    public void onConvertSuccess(String tips, int integral) {

    }

    @Override
    public void onConvertMessage(String msg, String tips) {
        // Both conversion outcomes, this message and the failure below, end the same way: a new
        // survey service is created and asked for a survey.
        infoPresenter = new SurveyServiceImpl();
        infoPresenter.requestSurvey(this);
    }

    @Override
    public void onLoading(boolean show) {
        if (show) {
            CustDialogActivity.showProgress(this);
        } else {

            CustDialogActivity.dismissCurrent();
        }
    }

    @Override
    public void onRegisterResult(boolean success, User user) {
        // Only the tracking call depends on success; the login and flag resets below follow it.
        if (success) {
            EventTracker.trackBindPhoneSuccess(this);
        }
        // A student id already held by the current user is copied onto the returned user so it is
        // kept through the login.
        if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            user.setSheQunStudentId(User.me().getSheQunStudentId());
        }
        User.me().login(this, user);
        AppSettings.getInstance().setFlag(0, false);
        AppSettings.getInstance().setFlag(2, false);
        AppSettings.getInstance().setFlag(3, false);
        if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            if (integralPresenter == null) {
                integralPresenter = new ConvertPresenter();
            }
            // Uses the key at index 7 of the daily task keys; the result comes back through
            // onConvertSuccess, onConvertMessage or onConvertFailed.
            integralPresenter.start(this, IntegralKeys.dailyTaskKeys[7]);
        }
    }

    public void startCountDown() {
        // Counts down 60 000 ms in 1 000 ms steps; each tick shows whole seconds left, e.g. 45 300
        // ms gives 45秒, and onFinish restores the send label.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long leftTime) {
                if (sendCodeText != null) {
                    sendCodeText.setText(leftTime / 1000 + "秒");
                    sendCodeText.setEnabled(false);
                }
            }


            @Override
            public void onFinish() {
                if (sendCodeText != null) {
                    sendCodeText.setText(getString(R.string.ac_send_code));
                    sendCodeText.setEnabled(true);
                }
            }
        };
        // Each call creates a new timer and keeps only the latest one in countDownTimer, which is
        // the one onPending, onRelease and onStop cancel.
        countDownTimer.start();
    }


    @Override
    public void onError(String ery) {

        // Any error reported through this callback closes the screen.
        onFinish2();
    }


    @Override
    public void onConvertFailed(String token, String tips) {
        infoPresenter = new SurveyServiceImpl();
        infoPresenter.requestSurvey(this);
    }

    @Override
    public void onSuccess2(String extraJsonStr) {

        this.extraJsonStr = extraJsonStr;

    }

    @Override
    public void onFailure(String erroMsg) {
        new ToastHelper(this).show(erroMsg);
    }

    @Override
    public void onFinish2() {
        finish();
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        if (homePresenter != null) {
            homePresenter.detach();
            homePresenter = null;
        }

        if (loginPresenter != null) {
            loginPresenter.detach();
            loginPresenter = null;
        }

        if (codePresenter != null) {
            codePresenter.release();
            codePresenter = null;
        }
        if (infoPresenter != null) {
            // The survey service is opened, not released, before its reference is dropped.
            infoPresenter.openSurvey();
            infoPresenter = null;
        }
        if (integralPresenter != null) {
            integralPresenter.release();
            integralPresenter = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }


        // A user who leaves without logging in loses the student id, so it does not carry into the
        // next attempt.
        if (!User.me().isLogin()) {
            User.me().setSheQunStudentId("");
        }
    }

    // 阻止后退按钮
    @Override
    public void onBackPressed() {
    }

    // 点击方法
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.newwelcometop_tv) {// 点击退出
            finish();

        } else if (id == R.id.welcome_verifcationcode_tv) {// 点击发送验证码
            sendVerifyCode();

        } else if (id == R.id.welcome_bt) {
            submitLogin();
        } else if (id == R.id.welcome_tv_bind_belrefen_account) {
            // Navigates by route path to the phone binding screen.
            ARouterHelper.navigate("/bind_phone/activity");
        }

    }

    // Activity的创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwelcome);
        initViews();

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (homePresenter == null) {
            homePresenter = new SerialNumberTask();
        }

        // Fetches only until onSerialNumber has stored a positive number.
        if (sn < 1) {
            homePresenter.fetchSerialNumber(this);
        }

        // A user already logged in with a student id has nothing to do here, so the screen closes
        // on every resume in that state.
        if (User.me().isLogin() && !CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            finish();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // cancel does not call onFinish, so it is called by hand to reset the send button to
            // its enabled default label.
            countDownTimer.onFinish();
        }
    }
}
