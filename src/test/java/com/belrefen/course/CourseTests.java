package com.belrefen.course;

import android.app.Application;

import com.belrefen.account.model.User;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the course, player, download and learn tests share: the app with its SDKs, a logged-in
 * user of the stand-in server, and waiting for background work. */
public final class CourseTests {

    private CourseTests() {
    }

    public static StubServer server() {
        try {
            return StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The app after the privacy agreement, logged in as the stand-in's user 13800000001. */
    public static Application loggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        JSONObject answer = new JSONObject(post(server().url() + "apibase/api/member/apideaLogin",
                "user=13800000001&password=abc12345"));
        JSONObject info = answer.getJSONObject("data").getJSONObject("apidea_student_info");
        User user = new User(info);
        User.me().login(app, user);
        User.me().accessToken = info.getJSONObject("gateway_token_info").getString("accesstoken");
        return app;
    }

    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        in.close();
        return buf.toByteArray();
    }

    /** Lets the main looper run a second of its clock (delayed posts, dialogs). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper, its clock going on, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
