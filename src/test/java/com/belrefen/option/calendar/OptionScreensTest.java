package com.belrefen.option.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.OptionActivity;
import com.ixberix.tiku.zqcy.OrderActivity;
import com.ixberix.tiku.zqcy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, badge, calendar activity, invite and coupon screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OptionScreensTest {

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

    private <T extends Activity> T open(Class<T> screen, short key, Intent extras) {
        Intent i = (extras == null ? new Intent() : extras).setClass(app, screen).putExtra("KEY", key);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page at url as a web view gets it: a plain page, not a JSON answer. */
    public static String page(String url) throws Exception {
        java.net.URLConnection c = new java.net.URL(url).openConnection();
        assertTrue(url, c.getContentType().startsWith("text/html"));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static Intent started(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("a screen was started", next[0]);
        return next[0];
    }

    @Test
    public void signInDetailsSignsTodayAndShowsABadge() throws Exception {
        int signed = server.store.find("option_signs", Store.eq("student_id", 1001)).size();
        // From the home tab, which keeps the home page the sign-in updates.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup columns = main.findViewById(R.id.home_ll_dynamic_container);
        waitFor(() -> columns.getChildCount() > 0);
        main.findViewById(R.id.home_btn_topLeft).performClick();
        FragmentActivity a = Robolectric.buildActivity(OptionActivity.class, started(main)).setup().get();
        View sign = a.findViewById(R.id.op_tv_sign_status);
        waitFor(sign::isEnabled);
        assertEquals("已累计签到 " + signed + " 天", text(a, R.id.op_tv_sign_total_day));
        FragmentActivity again = open(OptionActivity.class, (short) 581, null);
        View signAgain = again.findViewById(R.id.op_tv_sign_status);
        waitFor(signAgain::isEnabled);

        sign.performClick();
        waitFor(() -> "签到成功，积分+1".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals("已累计签到 " + (signed + 1) + " 天", text(a, R.id.op_tv_sign_total_day));
        assertEquals("已连续签到1天", text(a, R.id.op_tv_sign_status));
        assertEquals(signed + 1, server.store.find("option_signs", Store.eq("student_id", 1001)).size());
        // A screen opened before signing signs a second time: the server says so.
        signAgain.performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());

        // a badge of the grid opens its dialog
        GridView badges = a.findViewById(R.id.op_gv_emblem);
        waitFor(() -> badges.getAdapter() != null);
        badges.performItemClick(null, 0, 0);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, started(a)).setup().get();
        assertEquals("初来乍到", text(dialog, R.id.op_tv_emblem_name));
        a.findViewById(R.id.op_sign_rule).performClick();
        assertTrue(page(started(a).getStringExtra("url")).contains("每天签到一次"));
        a.findViewById(R.id.op_all_emblem).performClick();
        assertTrue(page(started(a).getStringExtra("url")).contains("已累计签到" + (signed + 1) + "天"));
    }

    @Test
    public void signCalendarStartsAtTheFirstSignedMonth() throws Exception {
        FragmentActivity a = open(OptionActivity.class, (short) 35, null);
        RecyclerView months = a.findViewById(R.id.sign_rlv_calendar);
        com.belrefen.learn.sign.adapter.CalendarAdapter adapter = (com.belrefen.learn.sign.adapter.CalendarAdapter) months.getAdapter();
        // the seeded user first signed in November 2026; rows are whole years from there
        waitFor(() -> adapter.getMonth(0) == 11);
        assertEquals(2026, adapter.getYear(0));
        assertEquals(11, adapter.getMonth(0));
        assertEquals(0, adapter.getItemCount() % 12);
    }

    @Test
    public void calendarDayWithAnActivityOpensItsDialog() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 25);
        server.store.table("option_activities").add(Store.map("act_name", "错题复盘日", "act_url", "https://www.company.example/review",
                "act_date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()),
                "start_time", day.getTimeInMillis() / 1000, "end_time", day.getTimeInMillis() / 1000 + 86400));
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        FragmentActivity a = open(OptionActivity.class, (short) 581, null);
        ViewPager pager = a.findViewById(R.id.op_sign_view_pager);
        ViewGroup[] page = new ViewGroup[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ViewGroup p = (ViewGroup) pager.getChildAt(i);
                if (month.equals(((TextView) p.getChildAt(0)).getText().toString())) {
                    page[0] = p;
                }
            }
            pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1), false);
            return page[0] != null;
        });
        RecyclerView days = (RecyclerView) page[0].getChildAt(1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = days.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder cell = adapter.createViewHolder(days, 0);
            adapter.bindViewHolder(cell, p);
            if ("25".equals(((TextView) cell.itemView.findViewById(R.id.sign_tv_calendar_day)).getText().toString())) {
                assertEquals("错题复盘日", ((TextView) cell.itemView.findViewById(R.id.sign_tv_calendar_activity)).getText().toString());
                cell.itemView.performClick();
            }
        }
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, started(a)).setup().get();
        assertEquals("错题复盘日", text(dialog, R.id.op_tv_activity_name));
    }

    @Test
    public void inviteCampaignShowsCountsAndRedeemsAGift() throws Exception {
        FragmentActivity campaign = open(OptionActivity.class, (short) 578, null);
        waitFor(() -> text(campaign, R.id.op_yet_invite_num).length() > 0 && text(campaign, R.id.op_tv_invite_time_num).length() > 0
                && text(campaign, R.id.op_tv_invite_stu_num).length() > 0);
        assertEquals("已邀请 2 位好友", text(campaign, R.id.op_yet_invite_num));
        assertEquals("备考学员 已分享 6 次", text(campaign, R.id.op_tv_invite_time_num));
        assertEquals("备考学员 已邀请 2 位学员注册", text(campaign, R.id.op_tv_invite_stu_num));

        campaign.findViewById(R.id.op_tv_invite_rule).performClick();
        Intent rule = started(campaign);
        assertEquals(579, rule.getShortExtra("KEY", (short) 0));
        assertEquals(server.url() + "apidea/ShareReg?act=inviteRule", rule.getStringExtra("inviteUrl"));
        assertTrue(page(rule.getStringExtra("inviteUrl")).contains("每邀请一位好友注册"));
        Activity rulePage = Robolectric.buildActivity(OptionActivity.class, rule).setup().get();
        rulePage.findViewById(R.id.op_btn_at_once_join).performClick();
        assertTrue(rulePage.isFinishing());

        campaign.findViewById(R.id.op_yet_invite_num).performClick();
        FragmentActivity list = Robolectric.buildActivity(OptionActivity.class, started(campaign)).setup().get();
        ListView friends = list.findViewById(com.belrefen.pay.R.id.gen_empty_data_container);
        GridView gifts = list.findViewById(R.id.op_lv_convert_gift);
        waitFor(() -> friends.getAdapter().getCount() == 2 && gifts.getAdapter() != null);
        assertEquals("邀请记录（2）", text(list, R.id.op_tv_invite_record_num));

        Fragment host = list.getSupportFragmentManager().getFragments().get(0);
        // the invite list answers in the background, with no sign on the screen
        java.lang.reflect.Field invites = host.getClass().getDeclaredField("inviteTask");
        invites.setAccessible(true);
        waitFor(() -> {
            try {
                return ((com.belrefen.option.task.InviteListTask) invites.get(host)).availableCount > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        gifts.performItemClick(null, 0, 0);
        list.findViewById(R.id.op_btn_invite).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        confirm.getView().findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.find("option_gift_orders", Store.eq("course_id", "501")).size());
        assertTrue((Boolean) server.store.find("option_invites", Store.eq("student_id", 1101)).get(0).get("spent"));
        // the redeemed gift is no longer marked as chosen
        assertFalse(((com.belrefen.option.model.GiftBean) gifts.getAdapter().getItem(0)).getSelected());
    }

    @Test
    public void couponsAreSplitByState() throws Exception {
        FragmentActivity a = open(OrderActivity.class, (short) 8, null);
        ListView list = a.findViewById(com.belrefen.pay.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        a.findViewById(R.id.option_mycoupon_outdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
    }
}
