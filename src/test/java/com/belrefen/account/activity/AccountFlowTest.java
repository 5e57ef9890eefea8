package com.belrefen.account.activity;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.User;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.util.AppSettings;
import com.ixberix.tiku.zqcy.GuideActivity;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.ixberix.tiku.zqcy.WelcomeActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register and password jobs from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        User.me().logout(app);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("a screen was started", next[0]);
        return next[0];
    }

    /** Where logging in ends once the survey check has answered: the survey page for an account that
     * has not taken it yet, else the home screen. */
    private Intent landing() throws InterruptedException {
        Intent[] end = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            String screen = next == null ? "" : next.getComponent().getClassName();
            if (screen.equals(MainActivity.class.getName()) || screen.equals(WebViewActivity.class.getName())) {
                end[0] = next;
            }
            return end[0] != null;
        });
        assertNotNull("home or survey", end[0]);
        return end[0];
    }

    private String codeOf(String phone) {
        List<Map<String, Object>> rows = server.store.find("account_codes", Store.eq("phone", phone));
        return (String) rows.get(0).get("code");
    }

    private VerificationCodeActivity requestCode(Class<? extends android.app.Activity> screen, String phone) throws Exception {
        android.app.Activity a = Robolectric.setupActivity(screen);
        ((EditText) a.findViewById(R.id.et_phone_num)).setText(phone);
        a.findViewById(R.id.btn_send_verification_code).performClick();
        Intent next = nextStarted();
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
    }

    @Test
    public void smsCodeLoginStoresTheUser() throws Exception {
        VerificationCodeActivity v = requestCode(LoginActivity.class, "13900000002");
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13900000002"));
        String survey = landing().getStringExtra("url");
        assertTrue(survey, survey.startsWith(server.url() + "survey/9?source=32"));
        com.belrefen.option.calendar.OptionScreensTest.page(survey); // a plain page
        assertTrue(User.me().isLogin());
        assertEquals("13900000002", UserPreferences.get(app).getPhone());
        assertFalse(UserPreferences.get(app).needBindPhone());
        assertFalse(UserPreferences.get(app).getSessionId().isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        VerificationCodeActivity v = requestCode(LoginActivity.class, "13900000003");
        String code = codeOf("13900000003");
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) v.findViewById(R.id.verification_view)).setText(wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.me().isLogin());
    }

    @Test
    public void expiredSmsCodeIsRefused() throws Exception {
        VerificationCodeActivity v = requestCode(LoginActivity.class, "13900000004");
        server.store.find("account_codes", Store.eq("phone", "13900000004")).get(0).put("expires", 0L);
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13900000004"));
        waitFor(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(User.me().isLogin());
    }

    @Test
    public void emptyPhoneIsNotSent() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.et_phone_num)).setText("");
        a.findViewById(R.id.btn_send_verification_code).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private void passwordLogin(String phone, String password) {
        PasswordLoginActivity a = Robolectric.setupActivity(PasswordLoginActivity.class);
        ((EditText) a.findViewById(R.id.et_username)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordLoginChecksThePassword() throws Exception {
        passwordLogin("13800000001", "wrong-pass");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.me().isLogin());

        passwordLogin("13800000001", "abc12345");
        // This account has taken the survey.
        assertEquals(MainActivity.class.getName(), landing().getComponent().getClassName());
        assertEquals(1001, User.me().getStudentId());
        assertEquals("sq1001", UserPreferences.get(app).getSheQunStudentId());
    }

    @Test
    public void loginOnAnotherDeviceThanTheBoundOneOpensTheUnbindPage() throws Exception {
        server.store.table("users").add(Store.map("student_id", 1020, "members_id", 1020, "uid", 1020,
                "phone", "13800001020", "password", "abc12345", "shequn_id", "sq1020", "device_info", "MI 8"));
        User.me().setProjectId("9");
        HomeDataHolder.getInstance().setSystemConfig(null);
        new HomeConfigRequest(null).execute(); // loaded at start-up by the home screen
        waitFor(() -> HomeDataHolder.getInstance().getSystemConfig() != null);
        passwordLogin("13800001020", "abc12345");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "account/unbind?phone=13800001020", page.getStringExtra("url"));
        assertFalse(User.me().isLogin());
    }

    @Test
    public void registerCreatesTheUser() throws Exception {
        VerificationCodeActivity v = requestCode(RegisterActivity.class, "13900000005");
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13900000005"));
        waitFor(() -> User.me().isLogin());
        assertTrue(User.me().isLogin());
        assertEquals("13900000005", User.me().getPhone());
        assertEquals(1, server.store.find("users", Store.eq("phone", "13900000005")).size());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        VerificationCodeActivity v = requestCode(ForgetPasswordActivity.class, "13800000001");
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13800000001"));
        Intent change = nextStarted();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        ((EditText) c.findViewById(R.id.et_new_pwd)).setText("newpass88");
        ((EditText) c.findViewById(R.id.et_confirm_new_pwd)).setText("newpass88");
        c.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> "newpass88".equals(server.store.find("users", Store.eq("phone", "13800000001")).get(0).get("password")));
        assertEquals("newpass88", server.store.find("users", Store.eq("phone", "13800000001")).get(0).get("password"));
        server.store.find("users", Store.eq("phone", "13800000001")).get(0).put("password", "abc12345");
    }

    @Test
    public void bindPhoneJoinsTheWechatAccount() throws Exception {
        User.me().setSheQunStudentId("wx-777");
        VerificationCodeActivity v = requestCode(BindPhoneActivity.class, "13900000006");
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13900000006"));
        landing();
        assertTrue(User.me().isLogin());
        assertEquals("wx-777", server.store.find("users", Store.eq("phone", "13900000006")).get(0).get("shequn_id"));
        assertTrue("the page that asked for the bind is answered", AppSettings.getInstance().phoneBound);
    }

    @Test
    public void servicePhoneSheetOpensTheDialer() throws Exception {
        com.belrefen.account.model.ServicePhoneDataManage.setServicePhone("400-000-0000"); // as at start, whatever ran before
        BindPhoneActivity a = Robolectric.setupActivity(BindPhoneActivity.class);
        TextView contact = a.findViewById(R.id.tv_contact_service);
        Spanned text = (Spanned) contact.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(contact);
        TextView phone = ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_phone);
        Object hotline = server.store.table("option_settings").get(0).get("hotline");
        waitFor(() -> hotline.equals(phone.getText().toString()));
        assertEquals(hotline, phone.getText().toString());
        phone.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotline, dial.getDataString());
    }

    @Test
    public void loginScreenLiesUnderItsTransparentStatusBarWithDarkIcons() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        int wanted = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        assertEquals(wanted, a.getWindow().getDecorView().getSystemUiVisibility() & wanted);
    }

    @Test
    public void wechatLoginNeedsTheClient() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.iv_wechat_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("微信客户端"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信客户端"));
        assertFalse(User.me().isLogin());
    }

    @Test
    public void welcomeScreenRegistersTheNewWechatUserByPhone() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        User.me().setSheQunStudentId("wx-888"); // left by the WeChat lookup that finds no account
        guide.loadUser();
        Intent next = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ((EditText) w.findViewById(com.ixberix.tiku.zqcy.R.id.welcome_phonenumber_et)).setText("13900000008");
        w.findViewById(com.ixberix.tiku.zqcy.R.id.welcome_verifcationcode_tv).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) w.findViewById(com.ixberix.tiku.zqcy.R.id.welcome_verificationcode_et)).setText(codeOf("13900000008"));
        w.findViewById(com.ixberix.tiku.zqcy.R.id.welcome_bt).performClick();
        waitFor(() -> User.me().isLogin());
        assertEquals("13900000008", User.me().getPhone());
        assertEquals("wx-888", User.me().getSheQunStudentId());
        assertEquals("wx-888", server.store.find("users", Store.eq("phone", "13900000008")).get(0).get("shequn_id"));
    }

    @Test
    public void bindWechatScreenAfterRegisterNeedsTheClient() throws Exception {
        VerificationCodeActivity v = requestCode(RegisterActivity.class, "13900000009");
        ((EditText) v.findViewById(R.id.verification_view)).setText(codeOf("13900000009"));
        Intent bind = nextStarted();
        assertEquals(BindWeChatActivity.class.getName(), bind.getComponent().getClassName());
        BindWeChatActivity b = Robolectric.buildActivity(BindWeChatActivity.class, bind).setup().get();
        b.findViewById(R.id.tv_wechat_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("微信客户端"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信客户端"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(User.me().isLogin());
        assertFalse(b.isFinishing());
    }

    @Test
    public void resendAfterCountdownSendsANewCode() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            VerificationCodeActivity v = requestCode(LoginActivity.class, "13900000010");
            Object firstSession = server.store.find("account_codes", Store.eq("phone", "13900000010")).get(0).get("session");
            TextView countdown = v.findViewById(R.id.tv_countdown_time);
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals("重新发送", countdown.getText().toString());
            countdown.performClick();
            waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(firstSession.equals(server.store.find("account_codes", Store.eq("phone", "13900000010")).get(0).get("session")));
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals("59s", countdown.getText().toString());
            assertFalse(countdown.isClickable());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
