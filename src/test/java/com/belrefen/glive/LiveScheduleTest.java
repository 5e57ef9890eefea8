package com.belrefen.glive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.glive.cache.LiveInfoStore;
import com.belrefen.glive.calendar.model.CalendarDay;
import com.belrefen.glive.fragment.PastLiveFragment;
import com.belrefen.glive.fragment.TodayLiveFragment;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.zqcy.GliveDetailsActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity2;
import com.ixberix.tiku.zqcy.ZhiboActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live schedule (today, calendar, replays) and a live's detail page. */
@RunWith(RobolectricTestRunner.class)
public class LiveScheduleTest {

    private static final StubServer server = com.belrefen.course.CourseTests.server();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        User.me().setProjectId("9");
        User.me().setSubjectId("31");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            layout(current);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Activity current;

    private static void layout(Activity a) {
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(View v) {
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

    private Activity openSchedule() {
        Intent intent = new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 6);
        current = Robolectric.buildActivity(ZhiboActivity.class, intent).setup().get();
        return current;
    }

    /** The calendar tab's page: the parent of its selected-date label. */
    private View calendarPage(Activity a) {
        return (View) a.findViewById(R.id.glive_tv_selected_date).getParent();
    }

    @Test
    public void todayShowsTodaysLessonsAndReplaysShowPastOnes() throws Exception {
        Activity a = openSchedule();
        View today = a.findViewById(R.id.view_pager);
        waitFor(() -> texts(today).contains("会计要素串讲"));
        assertTrue(texts(today).toString(), texts(today).contains("会计要素串讲"));

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> texts(today).contains("会计凭证精讲"));
        List<String> shown = texts(today);
        assertTrue(shown.toString(), shown.contains("会计凭证精讲"));
        assertTrue(shown.toString(), !shown.contains("支付结算制度"));
    }

    /** The view of the schedule's tab fragment of the given type. */
    private static View tab(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) of a tab showing the title. */
    private static View row(View tab, String title) {
        ArrayList<View> found = new ArrayList<>();
        tab.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void tappedRowsOpenTheLiveAndTheReplayInTheWebPage() throws Exception {
        com.belrefen.activity.GoodsActivityTest.login(app, 1001, "sq1001");
        server.store.find("live_lessons", Store.eq("id", 503)).get(0).put("price", 29);
        Activity a = openSchedule();
        waitFor(() -> tab(a, TodayLiveFragment.class) != null && texts(tab(a, TodayLiveFragment.class)).contains("会计要素串讲"));
        row(tab(a, TodayLiveFragment.class), "会计要素串讲").performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), live.getComponent().getClassName());
        assertEquals(server.url() + "zhibo/room/501?session_id=test-session-1001", live.getStringExtra("url"));

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> tab(a, PastLiveFragment.class) != null && texts(tab(a, PastLiveFragment.class)).contains("会计凭证精讲"));
        row(tab(a, PastLiveFragment.class), "会计凭证精讲").performClick();
        Intent replay = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), replay.getComponent().getClassName());
        assertEquals(server.url() + "zhibo/replay/503?session_id=test-session-1001", replay.getStringExtra("url"));

        // 503 priced: its replay page plays only once the student holds a paid order for it.
        java.net.URL page = new java.net.URL(replay.getStringExtra("url"));
        String refused = new String(com.belrefen.course.CourseTests.read(page.openStream()), "UTF-8");
        assertTrue(refused, refused.contains("请先购买") && !refused.contains("<video"));
        server.store.table("goods_orders").add(Store.map("order_id", 9503, "type", 1, "info_id", "503",
                "student_id", "sq1001", "pay_status", true));
        String bought = new String(com.belrefen.course.CourseTests.read(page.openStream()), "UTF-8");
        server.store.find("live_lessons", Store.eq("id", 503)).get(0).remove("price");
        assertTrue(bought, bought.contains("<video"));
    }

    /** Opens the schedule's calendar tab on the day the given number of days from today. */
    private View pickDay(int fromToday) throws Exception {
        Activity a = openSchedule();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> a.findViewById(R.id.glive_tv_selected_date) != null);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, fromToday);
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int days = (int) Math.round((target.getTimeInMillis() - monday.getTimeInMillis()) / 86400000.0);
        ViewPager weeks = a.findViewById(R.id.glive_vp_calendar1);
        weeks.setCurrentItem(days / 7);
        layout(a);
        GridView week = null;
        for (int i = 0; i < weeks.getChildCount(); i++) {
            GridView g = (GridView) weeks.getChildAt(i);
            CalendarDay first = (CalendarDay) g.getAdapter().getItem(0);
            CalendarDay day = (CalendarDay) g.getAdapter().getItem(days % 7);
            if (day.day == target.get(Calendar.DAY_OF_MONTH) && first != null) {
                week = g;
            }
        }
        week.getChildAt(days % 7).findViewById(R.id.tv_calendar_day).performClick();
        return calendarPage(a);
    }

    @Test
    public void aDayWithoutLessonsShowsTheEmptyHint() throws Exception {
        View page = pickDay(2);
        View empty = page.findViewById(R.id.gen_empty_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("这一天没有直播"));
    }

    @Test
    public void aLessonNotStartedIsBookedFromItsCalendarRow() throws Exception {
        com.belrefen.activity.GoodsActivityTest.login(app, 1001, "sq1001");
        View page = pickDay(1);
        waitFor(() -> texts(page).contains("借贷记账法"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime());
        page.findViewById(R.id.home_tv_live_btn).performClick();
        // the app records the booking when the server's answer reaches the screen, after the server stored it
        waitFor(() -> {
            LiveInfoStore stored = new LiveInfoStore(app);
            stored.loadFromDb();
            return stored.entry(502, day).isSubscribed();
        });

        assertEquals(1001, ((Number) server.store.find("live_subscriptions", Store.eq("live_id", 502))
                .get(0).get("student_id")).intValue());
        LiveInfoStore stored = new LiveInfoStore(app);
        stored.loadFromDb();
        assertTrue(stored.entry(502, day).isSubscribed());
    }

    @Test
    public void aRunningLessonOpensItsDetailPage() throws Exception {
        Activity a = openSchedule();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> calendarPage(a) != null && texts(calendarPage(a)).contains("会计要素串讲"));
        View row = calendarPage(a).findViewById(R.id.home_tv_live_btn);
        shadowOf(app).clearNextStartedActivities();
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GliveDetailsActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("gliveUrl");
        assertTrue(url, url.endsWith("zhibo/room/501"));

        current = Robolectric.buildActivity(GliveDetailsActivity.class, next).setup().get();
        com.tencent.smtt.sdk.WebView web = current.findViewById(R.id.glive_details_webview);
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        // the page it loads is served and adds the teacher's WeChat through the screen's bridge
        String page = new String(com.belrefen.course.CourseTests.read(new java.net.URL(url).openStream()), "UTF-8");
        java.util.regex.Matcher lesson = java.util.regex.Pattern.compile("var lesson = (\\{.*?\\});").matcher(page);
        assertTrue(page, page.contains("会计要素串讲") && lesson.find() && page.contains("android.addWechat(JSON.stringify(lesson))"));
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("android");
        java.lang.reflect.Method addWechat = bridge.getClass().getMethod("addWechat", String.class);
        addWechat.setAccessible(true);
        addWechat.invoke(bridge, lesson.group(1));
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Opens the live screen on a lesson known by its id alone, as the live reminder push (t=13)
     * and the question bank's recommended live (event 135) do, once its lesson has loaded (shows
     * the title) or its load failed (toasts it). */
    private Activity openLesson(long id, String title) throws Exception {
        Zhibo zhibo = new Zhibo();
        zhibo.id = id;
        ZhiboDataHolder.getInstance().currentZhibo = zhibo;
        Intent intent = new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 3);
        current = Robolectric.buildActivity(ZhiboActivity.class, intent).setup().get();
        waitFor(() -> texts(current.findViewById(android.R.id.content)).contains(title)
                || title.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        return current;
    }

    @Test
    public void aLiveReminderOpensTheLessonWhoseButtonPlaysItsReplayOrEntersItsRoom() throws Exception {
        com.belrefen.activity.GoodsActivityTest.login(app, 1001, "sq1001");
        List<String> played = com.belrefen.media.PlayListTest.recordPlayed();
        Activity ended = openLesson(503, "会计凭证精讲");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 19:00 - 21:00",
                ((TextView) ended.findViewById(R.id.zb_tv_time)).getText().toString());
        assertEquals("王老师", ((TextView) ended.findViewById(R.id.zb_tv_teacher)).getText().toString());

        ended.findViewById(R.id.zb_btn_action).performClick();
        Intent play = shadowOf(ended).getNextStartedActivity();
        assertEquals(FullScreenMediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, PlayerManager.getInstance().playMode);
        Robolectric.buildActivity(FullScreenMediaActivity.class, play).setup();
        com.belrefen.course.CourseTests.waitFor(() -> !played.isEmpty());
        assertEquals(com.belrefen.course.study.MediaTypeHelper.getUrlByVid("zb503"), played.get(0));
        assertTrue(played.get(0), played.get(0).startsWith(server.url())); // the video host follows zqcy.server

        Activity running = openLesson(501, "会计要素串讲");
        running.findViewById(R.id.zb_btn_action).performClick();
        Intent room = shadowOf(running).getNextStartedActivity();
        assertEquals(com.ixberix.tiku.zqcy.WebViewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(server.url() + "zhibo/room/501?session_id=test-session-1001", room.getStringExtra("url"));

        // An ended lesson with a price, not bought: its button orders it instead of playing it.
        server.store.find("live_lessons", Store.eq("id", 504)).get(0).put("price", 19);
        played.clear();
        openLesson(504, "支付结算制度").findViewById(R.id.zb_btn_action).performClick();
        waitFor(() -> !server.store.find("goods_orders", Store.eq("type", 1).and(Store.eq("info_id", 504))).isEmpty());
        assertTrue(played.isEmpty());

        // A priced lesson not ended yet (505 starts in three days), not bought: ordered, not entered.
        Activity coming = openLesson(505, "账簿与报表");
        coming.findViewById(R.id.zb_btn_action).performClick();
        waitFor(() -> !server.store.find("goods_orders", Store.eq("type", 1).and(Store.eq("info_id", 505))).isEmpty());
        assertEquals(1, server.store.find("goods_orders", Store.eq("type", 1).and(Store.eq("info_id", 505))).size());
        for (Intent next; (next = shadowOf(coming).getNextStartedActivity()) != null; ) {
            assertTrue(next.toString(), !com.ixberix.tiku.zqcy.WebViewActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // A lesson loaded, then one that fails to load (an unknown id): the failure is told, and
        // its button opens nothing of the lesson before.
        openLesson(501, "会计要素串讲");
        Activity unknown = openLesson(599, "直播不存在");
        assertEquals("直播不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        unknown.findViewById(R.id.zb_btn_action).performClick();
        Intent entered = shadowOf(unknown).getNextStartedActivity();
        assertTrue(String.valueOf(entered), entered == null || entered.getStringExtra("url") == null);
    }
}
