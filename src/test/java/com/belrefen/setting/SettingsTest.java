package com.belrefen.setting;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.FileUtils;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.AppSettings;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (hotline, log out) and feedback screens of SettingsActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Application app;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs the seeded user in the way the password screen does: server login, then User.login. */
    @Before
    public void signIn() throws Exception {
        app = com.belrefen.course.CourseTests.loggedIn();
    }

    private FragmentActivity open(short key) {
        Intent i = new Intent(app, SettingsActivity.class).putExtra("KEY", key);
        return Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
    }

    @Test
    public void hotlineComesFromTheServer() throws Exception {
        FragmentActivity a = open((short) 1);
        TextView hotline = a.findViewById(R.id.hotline_text);
        waitFor(() -> "400-810-2020".equals(hotline.getText().toString()));
        assertEquals("400-810-2020", hotline.getText().toString());
    }

    @Test
    public void recreatedScreenKeepsOnePage() throws Exception {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("KEY", (short) 1)).setup();
        c.recreate();
        long pages = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == android.R.id.content).count();
        assertEquals(1, pages);
    }

    @Test
    public void checkingForUpdatesOnTheLatestVersionSaysSo() throws Exception {
        // No version the server offers is newer than this build, and no earlier check found one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = Integer.MAX_VALUE;
        AppSettings.getInstance().hasNewVersion = false;
        AppSettings.getInstance().shouldUpdate = false;
        FragmentActivity a = open((short) 1);
        a.findViewById(R.id.st_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Leaving the screen while a check loads: the answer finds a dialog whose screen is gone.
        ShadowToast.reset();
        StubServer.Handler version = server.handler("apidea/Version/index", "getVersion");
        CountDownLatch left = new CountDownLatch(1);
        server.on("apidea/Version/index", "getVersion", req -> { left.await(); return version.handle(req); });
        try {
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class).putExtra("KEY", (short) 1)).setup();
            settings.get().findViewById(R.id.st_update).performClick();
            settings.pause().stop().destroy();
            left.countDown();
            waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            server.on("apidea/Version/index", "getVersion", version);
        }
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        FragmentActivity a = open((short) 1);
        a.findViewById(R.id.logout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment host = a.getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(User.me().isLogin());
        assertEquals(0, UserPreferences.get(app).getStudentId());
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() throws Exception {
        // The screen takes long to build: the first load's answer comes before the list is
        // attached, so before the spinner that SwipeRefreshLayout.startRefresh posts; it stays off.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("KEY", (short) 2)).create().start();
        Thread.sleep(1000);
        FragmentActivity a = c.postCreate(null).resume().visible().get();
        EditText input = a.findViewById(R.id.edt_context);
        SwipeRefreshLayout list = a.findViewById(R.id.swipeRefresh);
        ShadowLooper.idleMainLooper();
        assertFalse(list.isLoading());
        input.setText("   ");
        a.findViewById(com.belrefen.pay.R.id.btn_send).performClick();
        waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("题目解析有错字");
        a.findViewById(com.belrefen.pay.R.id.btn_send).performClick();
        List<Map<String, Object>> sent = server.store.find("option_feedback", Store.eq("student_id", 1001));
        waitFor(() -> !server.store.find("option_feedback", Store.eq("student_id", 1001)).isEmpty());
        sent = server.store.find("option_feedback", Store.eq("student_id", 1001));
        assertEquals("题目解析有错字", sent.get(sent.size() - 1).get("content"));
        waitFor(() -> input.getText().length() == 0);
        assertTrue(input.getText().toString().isEmpty());
    }

    @Test
    public void pushSwitchCacheClearingAndPrivacyPolicy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File junk = new File(FileUtils.getCacheDir(app, ""), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        FragmentActivity a = open((short) 1);
        TextView size = a.findViewById(R.id.cache_size_text);
        waitFor(() -> size.getText().length() > 0);
        assertEquals("4K", size.getText().toString());
        a.findViewById(R.id.st_clear_cache).performClick();
        waitFor(() -> "0K".equals(size.getText().toString()));
        assertFalse(junk.exists());

        a.findViewById(R.id.switch_btn).performClick();
        waitFor(() -> "1".equals(server.store.find("users", Store.eq("student_id", 1001)).get(0).get("push_state")));
        assertEquals("1", server.store.find("users", Store.eq("student_id", 1001)).get(0).get("push_state"));
        assertFalse(PreferenceUtils.getBoolean(app, "open_push", true));

        a.findViewById(R.id.ll_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
