package com.belrefen.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.activity.LoginActivity;
import com.belrefen.account.model.User;
import com.ixberix.tiku.zqcy.AccountActivity;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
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
    public void keyNineteenOpensTheBoughtGoods() throws Exception {
        open((short) 19);
        Intent next = started();
        assertEquals(com.belrefen.activity.GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(36, next.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void personalInfoPicksACityAndChangesTheNickname() throws Exception {
        ActivityController<AccountActivity> personal = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("KEY", (short) 16)).setup();
        AccountActivity info = personal.get();
        assertEquals("备考学员", ((TextView) info.findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.ll_city).performClick();
        AccountActivity picker = Robolectric.buildActivity(AccountActivity.class, started()).setup().get();
        ListView provinces = picker.findViewById(R.id.lv_city);
        provinces.performItemClick(null, 2, 2);
        waitFor(() -> "上海".equals(server.store.find("users", Store.eq("student_id", 1001)).get(0).get("city")));
        assertEquals("上海", server.store.find("users", Store.eq("student_id", 1001)).get(0).get("city"));
        assertEquals("上海", User.me().getCity());
        server.store.find("users", Store.eq("student_id", 1001)).get(0).put("city", "北京");

        info.findViewById(R.id.ll_name).performClick();
        AccountActivity namePage = Robolectric.buildActivity(AccountActivity.class, started()).setup().get();
        ((EditText) namePage.findViewById(R.id.name)).setText("小林");
        namePage.findViewById(R.id.gen_btn_topright).performClick();
        waitFor(() -> "小林".equals(server.store.find("users", Store.eq("student_id", 1001)).get(0).get("nickname")));
        assertEquals("小林", server.store.find("users", Store.eq("student_id", 1001)).get(0).get("nickname"));
        personal.pause().resume();
        assertEquals("小林", ((TextView) info.findViewById(R.id.name)).getText().toString());
        server.store.find("users", Store.eq("student_id", 1001)).get(0).put("nickname", "备考学员");
    }

    @Test
    public void avatarPickedFromAContentAddressWithoutAPathIsCropped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AccountActivity info = open((short) 16);
        info.findViewById(R.id.ll_head).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Intent pick = started();
        Uri photo = Uri.parse("content://photos.example/1");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("com.ixberix.tiku.zqcy.fileProvider", crop.getData().getAuthority());
    }

    @Test
    public void keyFifteenChangesThePhoneWithACodeSentToTheNewOne() throws Exception {
        server.store.table("users").add(Store.map("student_id", 1015, "phone", "13800001015"));
        AccountActivity a = open((short) 15);
        EditText phone = a.findViewById(R.id.et_new_phone);
        phone.setText("13800001015");
        a.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000015");
        a.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_code)).setText((String) server.store.find("account_codes", Store.eq("phone", "13900000015")).get(0).get("code"));
        a.findViewById(R.id.bt_modify_phone).performClick();
        phone.setText("13900000016"); // edited while the change is on its way
        waitFor(a::isFinishing);
        Map<String, Object> me = server.store.find("users", Store.eq("student_id", 1001)).get(0);
        assertEquals("13900000015", me.get("phone"));
        assertEquals("13900000015", User.me().getPhone());
        assertEquals(1, server.store.find("users", Store.eq("phone", "13900000015")).size());
        me.put("phone", "13800000001");
    }

    @Test
    public void vipCenterShowsTheStoreTabOfTheHomeScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        open((short) 20);
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity shown = next == null ? main.resume().get() : Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, shown.currentTab);
    }

    @Test
    public void learningChartAndRanking() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        server.store.table("account_study_days").add(Store.map("student_id", 1001, "date", today, "seconds", 1800));
        server.store.table("account_study_days").add(Store.map("student_id", 1902, "date", today, "seconds", 600));
        server.store.table("account_study_days").add(Store.map("student_id", 1902, "date", "20200106", "seconds", 18000));
        server.store.table("tiku_practice").add(Store.map("student_id", 1001, "date", today));
        server.store.table("users").add(Store.map("student_id", 1902, "nickname", "小周", "img", ""));
        ActivityController<AccountActivity> chart = Robolectric.buildActivity(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("KEY", (short) 22)).setup();
        AccountActivity a = chart.get();
        TextView beat = a.findViewById(R.id.mine_tv_ko_people_num);
        RecyclerView ranks = a.findViewById(R.id.rv_rank);
        waitFor(() -> beat.getText().length() > 0 && ranks.getAdapter() != null);
        assertEquals("本周学习时长已超过了 100% 的学员", beat.getText().toString());
        assertEquals("备考学员", ((TextView) a.findViewById(R.id.tv_my_nickname)).getText().toString());
        assertEquals("榜单第2名", ((TextView) a.findViewById(R.id.tv_my_ranking)).getText().toString());
        assertEquals(2, ranks.getAdapter().getItemCount());
        RecyclerView.ViewHolder top = ranks.getAdapter().createViewHolder(ranks, 0);
        ranks.getAdapter().bindViewHolder(top, 0);
        assertEquals("小周", ((TextView) top.itemView.findViewById(R.id.idx_tv_rank_name)).getText().toString());
        assertEquals("310分钟", ((TextView) top.itemView.findViewById(R.id.idx_tv_rank_value)).getText().toString());
        // The loading dialog closed, so switching to the count ranking loads it; its answer comes
        // before the dialog is drawn, and the dialog still closes, so 昨日 loads too.
        a.findViewById(R.id.rb_type_num).performClick();
        Thread.sleep(1000);
        TextView mine = a.findViewById(R.id.tv_my_ranking);
        waitFor(() -> "榜单第1名".equals(mine.getText().toString()));
        assertEquals("榜单第1名", mine.getText().toString());
        a.findViewById(R.id.idx_rank_yesterday).performClick();
        waitFor(() -> "未上榜".equals(mine.getText().toString()));
        assertEquals("未上榜", mine.getText().toString());
        // Leaving the chart while last week's ranking loads: its answer comes after the screen is gone.
        StubServer.Handler num = server.handler("apidea/Members", "getDoneNumRank");
        CountDownLatch left = new CountDownLatch(1);
        server.on("apidea/Members", "getDoneNumRank", req -> { left.await(); return num.handle(req); });
        try {
            a.findViewById(R.id.idx_rank_lastweek).performClick();
            chart.pause().stop().destroy();
            left.countDown();
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
        } finally {
            server.on("apidea/Members", "getDoneNumRank", num);
        }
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
