package com.belrefen.account.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.activity.LoginActivity;
import com.belrefen.account.model.User;
import com.ixberix.tiku.zqcy.AccountActivity;
import com.ixberix.tiku.zqcy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** AccountActivity's screens (KEY extra) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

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

    /** Signs the seeded user (1001) in as the password screen does. */
    @Before
    public void signIn() throws Exception {
        app = com.belrefen.course.CourseTests.loggedIn();
    }

    private AccountActivity open(short key) {
        return Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("KEY", key)).setup().get();
    }

    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("a screen was started", next[0]);
        return next[0];
    }

    @Test
    public void keyOneAsksForLogin() throws Exception {
        open((short) 1);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void personalInfoPicksACity() throws Exception {
        AccountActivity info = open((short) 16);
        assertEquals("备考学员", ((TextView) info.findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.ll_city).performClick();
        AccountActivity picker = Robolectric.buildActivity(AccountActivity.class, started()).setup().get();
        ListView provinces = picker.findViewById(R.id.lv_city);
        provinces.performItemClick(null, 2, 2);
        waitFor(() -> "上海".equals(server.store.find("users", Store.eq("student_id", 1001)).get(0).get("city")));
        assertEquals("上海", server.store.find("users", Store.eq("student_id", 1001)).get(0).get("city"));
        assertEquals("上海", User.me().getCity());
        server.store.find("users", Store.eq("student_id", 1001)).get(0).put("city", "北京");
    }

    @Test
    public void learningChartAndRanking() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        server.store.table("account_study_days").add(Store.map("student_id", 1001, "date", today, "seconds", 1800));
        server.store.table("account_study_days").add(Store.map("student_id", 1002, "date", today, "seconds", 600));
        AccountActivity a = open((short) 22);
        TextView beat = a.findViewById(R.id.mine_tv_ko_people_num);
        RecyclerView ranks = a.findViewById(R.id.rv_rank);
        waitFor(() -> beat.getText().length() > 0 && ranks.getAdapter() != null);
        assertEquals("本周学习时长已超过了 100% 的学员", beat.getText().toString());
        assertEquals("备考学员", ((TextView) a.findViewById(R.id.tv_my_nickname)).getText().toString());
        assertEquals("榜单第2名", ((TextView) a.findViewById(R.id.tv_my_ranking)).getText().toString());
        assertEquals(2, ranks.getAdapter().getItemCount());
        // The loading dialog closed, so switching to the count ranking loads it.
        a.findViewById(R.id.rb_type_num).performClick();
        TextView mine = a.findViewById(R.id.tv_my_ranking);
        waitFor(() -> "榜单第1名".equals(mine.getText().toString()));
        assertEquals("榜单第1名", mine.getText().toString());
    }

    @Test
    public void bindWechatPromptShowsTheSerialAndNeedsTheClient() throws Exception {
        Activity a = open((short) 23);
        TextView serial = a.findViewById(R.id.ac_tv_student_number);
        waitFor(() -> serial.getText().length() > 0);
        assertEquals("您是第1位学员", serial.getText().toString());
        a.findViewById(R.id.ac_ll_bind_wechat).performClick();
        waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        server.store.table("account_sessions").removeIf(Store.eq("session_id", User.me().getSessionId()));
        open((short) 22);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(User.me().isLogin());
    }
}
