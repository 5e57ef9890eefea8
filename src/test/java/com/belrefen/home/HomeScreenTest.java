package com.belrefen.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.course.CourseTests;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.home.adapter.HomeDataHolder;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.MineRouterActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.SettingsActivity;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and the subject choice, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User.me().setProjectId("9");
        User.me().setSubjectId("31");
        HomeDataHolder.getInstance().setSystemConfig(null);
    }

    private static Activity current;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            layout(current);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        layout(current);
    }

    /** All texts shown under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static void layout(Activity a) {
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        current = main;
        return main;
    }

    @Test
    public void homeTabShowsTheProjectsColumnsNewsAndBanners() throws Exception {
        MainActivity main = openMain();
        ViewGroup columns = main.findViewById(R.id.home_ll_dynamic_container);
        waitFor(() -> texts(columns).contains("考试资讯"));
        List<String> shown = texts(columns);
        assertTrue(shown.toString(), shown.contains("课程超市"));
        assertTrue(shown.toString(), shown.contains("2024年会计考试报名时间公布"));
        assertTrue(shown.toString(), shown.contains("免费好课"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_adview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_default_banner).getVisibility());
        assertTrue(((android.support.v4.view.ViewPager) main.findViewById(R.id.home_adview)).getAdapter().getCount() > 1);
    }

    @Test
    public void withoutBannersTheDefaultPictureShows() throws Exception {
        User.me().setProjectId("10");
        MainActivity main = openMain();
        View banner = main.findViewById(R.id.home_adview);
        waitFor(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_default_banner).getVisibility());
    }

    @Test
    public void choosingASubjectChangesTheFreeCoursesTheHomeTabLoads() throws Exception {
        DisplayUtil.subjects = null;
        openMain();
        waitFor(() -> DisplayUtil.subjects != null);
        Intent pick = new Intent(app, CustomDialogActivity.class).putExtra("KEY", (short) 1);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, pick).setup().get();
        current = dialog;
        ListView subjects = dialog.findViewById(R.id.home_lv_subjects);
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        int row = texts(subjects).indexOf("财经法规");
        subjects.performItemClick(subjects.getChildAt(row), row, row);
        assertEquals("32", User.me().getSubjectId());
        assertTrue(dialog.isFinishing());

        MainActivity main = openMain();
        ViewGroup columns = main.findViewById(R.id.home_ll_dynamic_container);
        waitFor(() -> texts(columns).contains("免费好课"));
        assertTrue(texts(columns).contains("支付结算法律制度"));
        assertTrue(!texts(columns).contains("会计要素精讲"));

        // Picking in the side pane reloads the open home tab.
        ListView pane = main.findViewById(R.id.home_lv_subjects);
        waitFor(() -> pane.getAdapter().getCount() == 3);
        row = texts(pane).indexOf("会计基础");
        pane.performItemClick(pane.getChildAt(row), row, row);
        waitFor(() -> texts(columns).contains("会计要素精讲"));
        assertTrue(!texts(columns).contains("支付结算法律制度"));
    }

    @Test
    public void storeTabShowsTheStoreColumnsGoods() throws Exception {
        MainActivity main = openMain();
        waitFor(() -> HomeDataHolder.getInstance().getSystemConfig() != null);
        main.findViewById(R.id.rl_op_store).performClick();
        ShadowLooper.idleMainLooper();
        View store = main.findViewById(R.id.home_rlv_store);
        waitFor(() -> texts(store).contains("会计基础免费入门课"));
        assertTrue(texts(store).toString(), texts(store).contains("会计基础免费入门课"));
    }

    @Test
    public void personalTabShowsTheUserAndOpensSettings() throws Exception {
        CourseTests.loggedIn();
        MainActivity main = openMain();
        main.findViewById(R.id.rl_op_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("备考学员", ((TextView) main.findViewById(R.id.mine_tv_name)).getText().toString());
        int points = server.store.find("option_point_log", Store.eq("student_id", 1001)).stream()
                .mapToInt(r -> ((Number) r.get("points")).intValue()).sum();
        TextView shown = main.findViewById(R.id.mine_tv_points);
        waitFor(() -> shown.getText().toString().equals("积分 " + points));
        assertEquals("积分 " + points, shown.getText().toString());
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.mine_tv_setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getShortExtra("KEY", (short) 0));
        // Leaving the main screen before the balance answer comes doesn't crash the app.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.rl_op_mine).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions();
        left.pause().stop().destroy();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
    }

    /** The next started screen whose KEY is key, skipping others (10 s at most). */
    private Intent startedWithKey(int key) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getShortExtra("KEY", (short) 0) == key) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertTrue("no screen with KEY " + key, found[0] != null);
        return found[0];
    }

    @Test
    public void bannerClickOpensItsPageWithTheStudent() throws Exception {
        MainActivity main = openMain();
        ViewGroup banner = main.findViewById(R.id.home_adview);
        waitFor(() -> banner.getChildCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        // The pager adds the current page (the first banner) first.
        banner.getChildAt(0).findViewById(R.id.ad_item_img).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "activity/1?student_id=&project_id=9"));

        // The live section's page names the signed-in student, and its priced lesson (505) opens
        // only to a student who holds a paid order for it.
        CourseTests.loggedIn();
        ViewGroup live = openMain().findViewById(R.id.home_live_ad);
        waitFor(() -> live.getChildCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        live.getChildAt(0).findViewById(R.id.ad_item_img).performClick();
        java.net.URL page = new java.net.URL(shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*zhibo/room/505[^\"]*)\"")
                .matcher(new String(CourseTests.read(page.openStream()), "UTF-8"));
        assertTrue(page.toString(), link.find());
        java.net.URL room = new java.net.URL(link.group(1));
        assertTrue(new String(CourseTests.read(room.openStream()), "UTF-8").contains("请先购买本节直播"));
        java.util.Map<String, Object> order = Store.map("order_id", 9505, "type", 1, "info_id", "505", "student_id", "sq1001", "pay_status", true);
        server.store.table("goods_orders").add(order);
        try {
            assertTrue(new String(CourseTests.read(room.openStream()), "UTF-8").contains("直播未开始"));
        } finally {
            server.store.table("goods_orders").remove(order);
        }
    }

    @Test
    public void popupAdOpensTheAdDialogTwoSecondsAfterStart() throws Exception {
        CourseTests.loggedIn();
        User.me().setProjectId("9");
        openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent popup = startedWithKey(4);
        assertEquals(CustomDialogActivity.class.getName(), popup.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, popup).setup().get();
        current = dialog;
        dialog.findViewById(R.id.idx_iv_float_ad).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "activity/3", web.getStringExtra("url"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void homeAdDialogShowsTheHomePagesSecondShowMode() throws Exception {
        MainActivity main = openMain();
        ViewGroup columns = main.findViewById(R.id.home_ll_dynamic_container);
        waitFor(() -> texts(columns).contains("考试资讯"));
        Intent ad = new Intent(app, CustomDialogActivity.class).putExtra("KEY", (short) 18);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, ad).setup().get();
        current = dialog;
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.iv_bg).performClick();
        Intent questionnaire = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "activity/5", questionnaire.getStringExtra("questionnaire_url"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void menuTapOpensItsRoute() throws Exception {
        MainActivity main = openMain();
        GridView menus = main.findViewById(R.id.home_entrance_grid);
        waitFor(() -> ((HomeMenu) menus.getAdapter().getItem(0)).getOpenUrl() != null);
        shadowOf(app).clearNextStartedActivities();
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MineRouterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tkofzqcy://tabbar/study/?page=task", next.getStringExtra("url"));
        // A web menu opens its page on the server.
        menus.performItemClick(menus.getChildAt(2), 2, 2);
        assertEquals(server.url() + "points/9", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(com.belrefen.option.calendar.OptionScreensTest.page(server.url() + "points/9").contains("高频考点"));
    }

    @Test
    public void rateTheAppDialogOpensTheMarketAndRecordsTheRating() throws Exception {
        CourseTests.loggedIn();
        User.me().hadCommectApp = 0;
        // 135 s of study, uploaded when the main screen opens, count once.
        server.store.table("account_study_days").removeIf(Store.eq("student_id", 1001));
        StudyRecord.save(app, 1001, 1, System.currentTimeMillis() - 135000);
        openMain();
        waitFor(() -> !server.store.find("account_study_days", Store.eq("student_id", 1001)).isEmpty());
        Intent rate = new Intent(app, CustomDialogActivity.class).putExtra("KEY", (short) 37);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, rate).setup().get();
        current = dialog;
        assertEquals("备考学员", ((TextView) dialog.findViewById(R.id.usernameText)).getText().toString());
        TextView time = dialog.findViewById(R.id.mine_tv_study_time);
        waitFor(() -> time.getText().length() > 0);
        assertEquals("2分钟", time.getText().toString());
        dialog.findViewById(R.id.btn_to_score).performClick();
        waitFor(dialog::isFinishing);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, User.me().hadCommectApp);
    }

    @Test
    public void screenshotDialogOpensTheFeedbackPage() throws Exception {
        MainActivity main = openMain();
        waitFor(() -> HomeDataHolder.getInstance().getSystemConfig() != null);
        shadowOf(app).clearNextStartedActivities();
        main.onScreenshotTaken(app.getCacheDir() + "/shot.png");
        Intent shot = startedWithKey(40);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, shot).setup().get();
        current = dialog;
        dialog.findViewById(R.id.tv_feedback).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String feedback = HomeDataHolder.getInstance().getSystemConfig().getFeedBackUrl();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(feedback + "?source=32"));
    }
}
