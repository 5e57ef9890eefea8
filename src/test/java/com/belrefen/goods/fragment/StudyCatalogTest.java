package com.belrefen.goods.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsState;
import com.belrefen.media.MediaItem;
import com.belrefen.service.video.VideoSetIService;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The study screen's catalog tab: stages and sections, progress, handouts and papers. */
@RunWith(RobolectricTestRunner.class)
public class StudyCatalogTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Hosts the study fragment as the study screen does and takes its events. */
    public static class Host extends FragmentActivity implements UIEventListener {
        boolean catalogLoaded;

        @Override
        public void update(short event, Object... args) {
            catalogLoaded |= event == 24;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        server.store.table("account_sessions").add(Store.map("session_id", "study-session", "student_id", 1014));
        // a student who bought goods 102, the package of course 302
        if (server.store.find("users", Store.eq("student_id", 1014)).isEmpty()) {
            server.store.table("users").add(Store.map("student_id", 1014, "shequn_id", "sq1014"));
            server.store.table("goods_orders").add(Store.map("order_id", 9114, "order_no", "GD009114", "student_id", "sq1014",
                    "goods_id", 102, "pay_status", true, "pay_channel", 1, "created_at", 1704240000));
        }
        User user = new User();
        user.setStudentId(1014);
        user.setSheQunStudentId("sq1014");
        user.setSessionId("study-session");
        User.me().login(app, user);
        User.me().accessToken = "atstudy-session";
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsState.stageIndex = 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The catalog of course 302 laid out, its first stage shown: 2 chapters with 3 + 1 sections. */
    private RecyclerView openCatalog() throws Exception {
        RecyclerView list = catalog();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((Host) list.getContext()).findViewById(R.id.course_rv_stage).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /** The study fragment of course 302 once the server answered its catalog. */
    private RecyclerView catalog() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        GoodsStudyFragment study = new GoodsStudyFragment();
        Bundle args = new Bundle();
        args.putString("course_catalog_id", "302");
        args.putString("course_package_name", "会计实务精讲班");
        study.setArguments(args);
        study.setUIListener(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        waitFor(() -> host.catalogLoaded);
        return host.findViewById(R.id.course_rv_catalog);
    }

    private Intent started(Predicate<Intent> which) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && which.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull("a screen was opened", found[0]);
        return found[0];
    }

    @Test
    public void reportedVideoShowsFinishedAndAVideoClickBecomesTheStudiedSection() throws Exception {
        MediaItem item = new MediaItem();
        item.courseId = 302;
        item.csItemId = 6004;
        ARouter.getInstance().navigation(VideoSetIService.class).setVideoAt(item, 1, false);
        waitFor(() -> !server.store.find("goods_progress", Store.eq("cs_item_id", "6004").and(Store.eq("student_id", "sq1014"))).isEmpty());
        assertEquals(1, server.store.find("goods_progress", Store.eq("cs_item_id", "6004").and(Store.eq("student_id", "sq1014"))).size());

        RecyclerView list = openCatalog();
        ImageView state = list.getChildAt(5).findViewById(R.id.course_iv_study_state);
        assertEquals(R.drawable.course_catalog_finished_point, shadowOf(state.getDrawable()).getCreatedFromResId());

        list.getChildAt(1).performClick();
        assertEquals(6001, GoodsState.sectionId);
        assertEquals("1.1 会计概述", GoodsState.sectionName);
    }

    @Test
    public void aChapterClosedBeforeTheListIsRedrawnOpensAgain() throws Exception {
        RecyclerView list = openCatalog();
        list.getChildAt(0).performClick();
        relayout(list);
        assertEquals(3, list.getAdapter().getItemCount());
        // a full redraw (as a section pick makes) keeps the chapter closed: the next click opens it
        list.getAdapter().notifyDataSetChanged();
        relayout(list);
        list.getChildAt(0).performClick();
        relayout(list);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    private static void relayout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoSectionIsDownloadedOnWifiWithItsSyllabus() throws Exception {
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.belrefen.db.GreenDaoUtils.getDownloadDao(app).deleteAll();
        RecyclerView list = openCatalog();
        list.getChildAt(1).findViewById(R.id.course_iv_download).performClick();
        java.util.function.Supplier<com.belrefen.db.greendao.GDownloadInfo> row =
                () -> com.belrefen.db.GreenDaoUtils.queryDownloadByVid(app, "sewise_src901", 302);
        waitFor(() -> row.get() != null && row.get().getState() == com.lidroid.xutils.http.HttpHandler.State.SUCCESS.value());
        assertEquals(4096, new java.io.File(row.get().getFileSavePath()).length());
        waitFor(() -> com.belrefen.common.util.FileUtils.readFile(app, "302.pkg") != null);
        assertTrue(new String(com.belrefen.common.util.FileUtils.readFile(app, "302.pkg"), "UTF-8").contains("1.1 会计概述"));
    }

    @Test
    public void handoutIsDownloadedAndOpened() throws Exception {
        // a student with no order for the course's goods gets no catalog to open it from
        User.me().setSheQunStudentId("sq1001");
        assertEquals(0, catalog().getAdapter().getItemCount());
        User.me().setSheQunStudentId("sq1014");
        RecyclerView list = openCatalog();
        list.getChildAt(2).performClick();
        Intent reader = started(i -> i.hasExtra("path"));
        assertEquals("总论讲义", reader.getStringExtra("title"));
        assertEquals(true, new java.io.File(reader.getStringExtra("path")).length() > 0);
    }

    @Test
    public void paperNotHandedInOpensTheQuestionBank() throws Exception {
        RecyclerView list = openCatalog();
        list.getChildAt(3).performClick();
        Intent bank = started(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("TikuActivity"));
        assertEquals(103, bank.getShortExtra("KEY", (short) 0));
    }
}
