package com.ixberix.tiku.zqcy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrefen.home.adapter.HomeDataHolder;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** Notification clicks: routed to a screen while the app runs, kept for the home screen on a cold start. */
@RunWith(RobolectricTestRunner.class)
public class PushClickPushTest {

    private static UMessage message(String... kv) {
        UMessage msg = new UMessage();
        Map<String, String> extra = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            extra.put(kv[i], kv[i + 1]);
        }
        msg.extra = extra;
        return msg;
    }

    private static Application appRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, "com.ixberix.tiku.zqcy.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return app;
    }

    @Test
    public void webMessageOpensItsPage() {
        Application app = appRunning();
        new PushClickHandler().launchApp(app, message("t", "2", "u", "https://m.example.org/push/1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixberix.tiku.zqcy.WebViewActivity", started.getComponent().getClassName());
        assertEquals("https://m.example.org/push/1", started.getStringExtra("url"));
    }

    @Test
    public void unknownTypeOpensTheQuestionBankHome() {
        Application app = appRunning();
        new PushClickHandler().launchApp(app, message("t", "99"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixberix.tiku.zqcy.TikuActivity", started.getComponent().getClassName());
        assertEquals((short) 182, started.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void coldStartLaunchesTheAppAndKeepsTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = message("t", "2", "u", "https://m.example.org/push/2");
        new PushClickHandler().launchApp(app, msg);

        assertEquals("com.ixberix.tiku.zqcy.SplashScreenActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertSame(msg, HomeDataHolder.getInstance().pushMessage);
    }

    @Test
    public void aMessageKeptAtColdStartOpensItsPageOnceTheMainScreenStarts() throws Exception {
        StubServer.startShared();
        Application app = RuntimeEnvironment.getApplication();
        ZqcyApplication.getInstance().initSdks();
        new PushClickHandler().launchApp(app, message("t", "2", "u", "https://m.example.org/push/3"));
        shadowOf(app).clearNextStartedActivities();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().endsWith(".WebViewActivity"));
        assertEquals("https://m.example.org/push/3", started.getStringExtra("url"));
        assertNull(HomeDataHolder.getInstance().pushMessage);
    }
}
