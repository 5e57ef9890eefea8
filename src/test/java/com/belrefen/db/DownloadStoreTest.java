package com.belrefen.db;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.CourseTests;
import com.belrefen.course.R;
import com.belrefen.course.catalog.FreeCourseCatalogTest;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.account.model.User;
import com.belrefen.media.PlayListTest;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.ixberix.tiku.zqcy.CourseActivity;
import com.ixberix.xutils.VideoDownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.CourseApi;
import server.Store;
import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video downloads: queued from the catalogue, stored, listed in my downloads, synced, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    private static final StubServer server = CourseTests.server();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = CourseTests.loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clearDownloads();
    }

    /** The download database and manager are process-wide: each test starts and leaves without downloads. */
    @After
    public void clearDownloads() throws Exception {
        GreenDaoUtils.getDownloadDao(app).deleteAll();
        VideoDownloadManager manager = VideoDownloadManager.getInstance(app);
        while (manager.getDownloadCount() > 0) {
            manager.removeDownload(manager.getDownloadInfo(0));
        }
    }

    private GDownloadInfo stored(String vid) {
        return GreenDaoUtils.queryDownloadByVid(app, vid, 0);
    }

    /** Downloads hour 1.1 of course 301 from its catalogue in download edit mode. */
    private GDownloadInfo downloadFirstHour() throws Exception {
        FragmentActivity screen = FreeCourseCatalogTest.openCatalogue(301, "31");
        screen.findViewById(R.id.gen_btn_topright).performClick();
        FreeCourseCatalogTest.tapHour(screen, 0, 0);
        CourseTests.waitFor(() -> stored("sewise_s301a") != null
                && stored("sewise_s301a").getState() == HttpHandler.State.SUCCESS.value());
        return stored("sewise_s301a");
    }

    /** Taps an hour of chapter 1 of course 301 to play it and returns what the player is given. */
    private static String playHour(int hour) throws Exception {
        List<String> played = PlayListTest.recordPlayed();
        FragmentActivity screen = FreeCourseCatalogTest.openCatalogue(301, "31");
        FreeCourseCatalogTest.tapHour(screen, 0, hour);
        Robolectric.buildActivity(FullScreenMediaActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        CourseTests.waitFor(() -> !played.isEmpty());
        return played.get(0);
    }

    /** The storage line of the download screens: used and free space in G. */
    private static final String CAPACITY = "已缓存 [0-9.]+ G 剩余可用[0-9.]+G";

    @Test
    public void downloadIsStoredAndListedInMyDownloads() throws Exception {
        GDownloadInfo row = downloadFirstHour();

        assertEquals(HttpHandler.State.SUCCESS.value(), (int) row.getState());
        assertArrayEquals(CourseApi.videoBytes("s301a", 4096).getBytes(),
                Files.readAllBytes(new File(row.getFileSavePath()).toPath()));
        assertEquals(row.getFileSavePath(), playHour(0));
        assertEquals(0, GreenDaoUtils.getUserDownloadDao(app).queryBuilder()
                .where(UserDownloadDao.Properties.CourseId.eq(301)).unique().getType());
        CourseTests.waitFor(() -> FileUtils.readFile(app, "301.ke") != null);

        User.me().keSubjectMap = Collections.singletonMap(301L, "31");
        Intent intent = new Intent(app, CourseActivity.class).putExtra("KEY", (short) 19);
        Activity downloads = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        CourseTests.settle();
        assertEquals("会计要素精讲", ((TextView) downloads.findViewById(R.id.tv_course_name)).getText().toString());
        assertTrue(((TextView) downloads.findViewById(R.id.tv_total_capacity)).getText().toString().matches(CAPACITY));
    }

    @Test
    public void encryptedHourIsStoredWithItsPlayKey() throws Exception {
        FragmentActivity screen = FreeCourseCatalogTest.openCatalogue(301, "31");
        screen.findViewById(R.id.gen_btn_topright).performClick();
        FreeCourseCatalogTest.tapHour(screen, 0, 1);
        CourseTests.waitFor(() -> stored("sewise_s301b") != null && !stored("sewise_s301b").getKey().isEmpty()
                && stored("sewise_s301b").getState() == HttpHandler.State.SUCCESS.value());

        // the downloaded hour plays decrypted with its stored key through the local proxy
        assertArrayEquals(CourseApi.keyedVideoBytes("s301b", 4096), PlayListTest.fetch(new URL(playHour(1)).getPort()));
    }

    @Test
    public void unfinishedDownloadIsPausedFromMyDownloads() throws Exception {
        StubServer.Handler video = server.handler("video/sewise/s301a.mp4", null);
        CountDownLatch release = new CountDownLatch(1);
        server.on("video/sewise/s301a.mp4", null, req -> release.await(10, TimeUnit.SECONDS) ? video.handle(req) : "");
        try {
            FragmentActivity screen = FreeCourseCatalogTest.openCatalogue(301, "31");
            screen.findViewById(R.id.gen_btn_topright).performClick();
            FreeCourseCatalogTest.tapHour(screen, 0, 0);
            CourseTests.waitFor(() -> FileUtils.readFile(app, "301.ke") != null && stored("sewise_s301a") != null);

            User.me().keSubjectMap = Collections.singletonMap(301L, "31");
            Intent intent = new Intent(app, CourseActivity.class).putExtra("KEY", (short) 19);
            Activity downloads = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
            CourseTests.waitFor(() -> downloads.findViewById(R.id.ke_ll_child_choose) != null);
            downloads.findViewById(R.id.ke_ll_child_choose).performClick();
            CourseTests.settle();

            assertEquals("已暂停", ((TextView) downloads.findViewById(R.id.ke_tv_download_status)).getText().toString());
            assertEquals(HttpHandler.State.CANCELLED.value(), (int) stored("sewise_s301a").getState());
        } finally {
            release.countDown();
            server.on("video/sewise/s301a.mp4", null, video);
        }
    }

    @Test
    public void deletedDownloadLeavesNoRowNorFile() throws Exception {
        GDownloadInfo row = downloadFirstHour();
        VideoDownloadManager manager = VideoDownloadManager.getInstance(app);

        new CourseDownloadCtrl(app, null).deleteClassHour(301111, manager, app, "sewise_s301a");

        assertNull(stored("sewise_s301a"));
        assertFalse(new File(row.getFileSavePath()).exists());
        assertNull(manager.buildDownloadInfoMap().get("sewise_s301a"));
    }

    @Test
    public void myDownloadsEditModeDeletesEverySelectedHour() throws Exception {
        GDownloadInfo row = downloadFirstHour();
        CourseTests.waitFor(() -> FileUtils.readFile(app, "301.ke") != null);
        User.me().keSubjectMap = Collections.singletonMap(301L, "31");
        Intent intent = new Intent(app, CourseActivity.class).putExtra("KEY", (short) 19);
        ActivityController<CourseActivity> back = Robolectric.buildActivity(CourseActivity.class, intent).setup();
        Activity downloads = back.get();
        CourseTests.settle();

        // The downloaded course's card opens its hours (KEY 9), where they are edited.
        downloads.findViewById(R.id.ke_iv_subject).performClick();
        back.pause();
        Intent next = shadowOf(downloads).getNextStartedActivity();
        assertEquals(9, next.getShortExtra("KEY", (short) 0));
        Activity hours = Robolectric.buildActivity(CourseActivity.class, next).setup().get();
        assertTrue(((TextView) hours.findViewById(R.id.tv_total_capacity)).getText().toString().matches(CAPACITY));
        hours.findViewById(R.id.gen_btn_topright).performClick();
        hours.findViewById(R.id.btn_choose_all).performClick();
        assertEquals("删除(1)", ((TextView) hours.findViewById(R.id.btn_deleted)).getText().toString());
        hours.findViewById(R.id.btn_deleted).performClick();
        Robolectric.buildActivity(CustDialogActivity.class, shadowOf(hours).getNextStartedActivity()).setup().get()
                .findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(stored("sewise_s301a"));
        assertFalse(new File(row.getFileSavePath()).exists());
        // nothing is left to list: the screen closes, and my downloads no longer shows the course
        assertTrue(hours.isFinishing());
        back.resume();
        CourseTests.settle();
        assertNull(downloads.findViewById(R.id.ke_iv_subject));
    }

    private static ClassHour hour(long id, String sourceId) {
        ClassHour hour = new ClassHour("", id, "", false, 30111, 301, 3011, "", 0, 1);
        hour.setSourceId(sourceId);
        return hour;
    }

    @Test
    public void serverRefusesToSyncALockedHour() throws Exception {
        List<Short> events = new ArrayList<>();
        List<String> started = new ArrayList<>();
        CourseDownloadCtrl ctrl = new CourseDownloadCtrl(Robolectric.buildActivity(Activity.class).setup().get(),
                () -> started.add("download"));

        ctrl.startDownload((id, args) -> events.add(id), hour(301113, "s301c"), null);
        CourseTests.waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList(CourseDownloadCtrl.DOWNLOAD_FAIL_TOAST), events);

        ctrl.startDownload((id, args) -> events.add(id), hour(301111, "s301a"), null);
        CourseTests.waitFor(() -> !started.isEmpty());
        assertEquals(1, events.size());
        assertNotNull(server.store.find("course_down_logs", Store.eq("part_id", "301111")).get(0));
        assertTrue(started.contains("download"));
    }
}
