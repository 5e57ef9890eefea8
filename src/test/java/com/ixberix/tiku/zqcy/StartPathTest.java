package com.ixberix.tiku.zqcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.account.activity.LoginActivity;
import com.belrefen.account.activity.RegisterActivity;
import com.belrefen.account.model.User;
import com.belrefen.constant.WebUrls;
import com.belrefen.common.ui.dialog.PrivacyDialog;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.fragment.HomeFragmentNew;
import com.belrefen.util.misc.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

/** The start path: splash, privacy consent, guide or main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startShared();
    }

    private static Intent startedAfterSplash(SplashScreenActivity splash) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the splash waits 2 s before it forwards; the ad request runs on its own thread meanwhile
        for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsPrivacyDialogAndStays() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertNull(startedAfterSplash(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void agreeingStoresItInitialisesSdksAndReachesGuideWhenLoggedOut() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        assertTrue(PreferenceUtils.getBoolean(splash, "PRIVACY_POLICY_AGREE", false));
        Intent next = startedAfterSplash(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // ARouter was initialised: the guide's route resolves to the guide screen
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/account/account_login").navigation(splash);
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesMainShowingHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        // a later start: the Application initialises the SDKs itself once agreed
        ZqcyApplication.getInstance().initSdks();
        UserPreferences.saveAppVersionCode(app); // this version has run before
        User user = new User();
        user.setStudentId(7);
        user.setSessionId("s7");
        user.setSheQunStudentId("7");
        User.me().login(app, user);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = startedAfterSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragmentNew);
        assertEquals(0, main.currentTab);
    }

    @Test
    public void failingConfigRequestLeavesStartGoing() throws Exception {
        StubServer server = StubServer.startShared();
        StubServer.Handler config = server.handler("apidea/Other", "getAppSystemConfig");
        server.on("apidea/Other", "getAppSystemConfig", req -> "not json");
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            assertEquals(GuideActivity.class.getName(), startedAfterSplash(splash).getComponent().getClassName());
        } finally {
            server.on("apidea/Other", "getAppSystemConfig", config);
        }
    }

    @Test
    public void privacyLinksOpenTheLegalPages() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_text);
        Spanned shown = (Spanned) text.getText();
        String[][] links = {{splash.getString(R.string.privacy_user_agreement), WebUrls.USER_AGREEMENT},
                {splash.getString(R.string.privacy_policy), WebUrls.PRIVACY_POLICY}};
        for (String[] link : links) {
            int at = shown.toString().indexOf(link[0]);
            shown.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(ChromeWebViewActivity.class.getName(), page.getComponent().getClassName());
            ChromeWebViewActivity web = Robolectric.buildActivity(ChromeWebViewActivity.class, page).setup().get();
            WebView view = web.findViewById(R.id.web_view);
            assertEquals(link[1], shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void guideButtonsOpenLoginAndRegister() {
        Application app = RuntimeEnvironment.getApplication();
        ZqcyApplication.getInstance().initSdks();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersAdShowsAndATapOpensItsPageOverTheNextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        ZqcyApplication.getInstance().initSdks(); // what the app does at start once the policy is agreed
        User.me().setProjectId("9");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // the ad request and its picture download run on their own thread and store the ad when done
        SharedPreferences ad = app.getSharedPreferences("ad", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !ad.contains("path"); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, ((ViewFlipper) splash.findViewById(R.id.splash_flipper)).getDisplayedChild());

        splash.findViewById(R.id.splash_image).performClick();
        // the ad page is started over the next screen, which stays under it
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/", page.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }
}
