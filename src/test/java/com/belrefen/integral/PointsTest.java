package com.belrefen.integral;

import android.app.Application;

import com.belrefen.account.model.User;
import com.belrefen.integral.a.balance.BalancePresenter;
import com.belrefen.integral.a.convert.ConvertCallback;
import com.belrefen.integral.a.convert.ConvertPresenter;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** Points balance and conversion (BalancePresenter, ConvertPresenter) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final String[] result = new String[1];
    private final ConvertCallback callback = new ConvertCallback() {
        @Override
        public void onConvertFailed(String event, String message) {
            result[0] = "failed " + message;
        }

        @Override
        public void onConvertMessage(String event, String message) {
            result[0] = message;
        }

        @Override
        public void onConvertSuccess(String event, int bonusPoints) {
        }
    };

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs the seeded user (1001, who holds 20 points) in as the password screen does. */
    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "apibase/api/member/apideaLogin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("user=13800000001&password=abc12345".getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject info = new JSONObject(s.next()).getJSONObject("data").getJSONObject("apidea_student_info");
            User.me().login(app, new User(info));
        }
    }

    private int balance() throws InterruptedException {
        User.me().bonusPointsNum = -1;
        new BalancePresenter().load(null);
        waitFor(() -> User.me().bonusPointsNum >= 0);
        return User.me().bonusPointsNum;
    }

    private String convert(String event) throws InterruptedException {
        result[0] = null;
        new ConvertPresenter().start(callback, event);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void dailyTaskEarnsOnceAndShopItemNeedsEnoughPoints() throws Exception {
        int before = balance();
        assertEquals("积分+5", convert("daily_login"));
        assertEquals(before + 5, User.me().bonusPointsNum);
        assertEquals("failed 今天已经领过了", convert("daily_login"));
        assertEquals("failed 积分不足，还差" + (200 - before - 5) + "积分", convert("change_goods"));
        assertEquals(before + 5, balance());
    }
}
