package com.belrefen.util.callback;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ViewFlipper;
import android.content.Context;

import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.event.EventInfo;
import com.belrefen.event.EventRequest;
import com.belrefen.home.request.VersionCheckRequest;
import com.belrefen.tiku.request.TestReportRequest;
import com.belrefen.common.util.FileUtils;
import com.belrefen.util.AppSettings;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StartApi;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request classes against the stand-in server: what reaches the server and the code and flags
 * handed to TaskCallback.onTaskBack.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFamilyTest {

    private static final StubServer server;
    private static final String DOWN = "http://127.0.0.1:1/down";
    private static volatile String answer;
    private static volatile Map<String, String> received;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final List<Short> backs = new ArrayList<>();
    private final TaskCallback callback = backs::add;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        received = null;
        server.on("apibase/api/event/add", null, req -> {
            received = req.params;
            return answer;
        });
        server.on("apidea/Version/index", "getVersion", req -> {
            received = req.params;
            return answer;
        });
    }

    private void awaitBack() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backs.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("one call back", 1, backs.size());
    }

    private short sendEvent(String body, boolean down) throws InterruptedException {
        answer = body;
        EventRequest request = new EventRequest(callback, new EventInfo("app_register_success"), context) {
            @Override
            protected Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                if (down) {
                    url = DOWN;
                }
                return params;
            }
        };
        request.execute();
        awaitBack();
        assertEquals(153, CodedJsonRequest.extractCode(backs.get(0)));
        return CodedJsonRequest.extractFlags(backs.get(0));
    }

    @Test
    public void okHttpRequest_success() throws Exception {
        assertEquals(0, sendEvent("{\"code\":100,\"message\":\"ok\",\"data\":{}}", false));
        assertEquals("app_register_success", received.get("event_ename"));
    }

    @Test
    public void okHttpRequest_serverCodes() throws Exception {
        assertEquals(0x2000, sendEvent("{\"code\":104,\"message\":\"login again\"}", false));
        backs.clear();
        assertEquals(0x1000, sendEvent("{\"code\":500,\"message\":\"busy\"}", false));
    }

    @Test
    public void okHttpRequest_unparsableBody() throws Exception {
        assertEquals(0x4000, sendEvent("<html>busy</html>", false));
    }

    @Test
    public void okHttpRequest_serverDown() throws Exception {
        assertEquals(0x4000, sendEvent("", true));
    }

    private short checkUpdate(String body) throws InterruptedException {
        answer = body;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppSettings.getInstance().checkUpdate(activity);
        AppSettings.getInstance().setTaskCallback(callback, (short) 3838);
        awaitBack();
        assertEquals(3838, CodedJsonRequest.extractCode(backs.get(0)));
        return CodedJsonRequest.extractFlags(backs.get(0));
    }

    @Test
    public void threadRequest_success() throws Exception {
        assertEquals(0, checkUpdate("{\"status\":100,\"ret\":\"\",\"data\":{\"listReturn\":{\"vtype\":1,"
                + "\"vtitle\":\"v9\",\"vinfo\":\"new\",\"vpath\":\"http://127.0.0.1/app.apk\",\"appVersion\":999}}}"));
        assertEquals("1", received.get("phoneModel"));
        assertTrue(AppSettings.getInstance().shouldUpdate);
        assertEquals("http://127.0.0.1/app.apk", AppSettings.getInstance().downloadUrl);
    }

    @Test
    public void updateDialog_downloadsTheApk() throws Exception {
        ((ZqcyApplication) context).initSdks();
        checkUpdate("{\"status\":100,\"ret\":\"\",\"data\":{\"listReturn\":{\"vtype\":1,\"vtitle\":\"v2\","
                + "\"vinfo\":\"new\",\"vpath\":\"" + server.url() + "apk/zqcy-2.apk\",\"appVersion\":999}}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance().showUpdateDialog(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(39, started.getShortExtra("KEY", (short) 0));

        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, started).setup().get();
        dialog.findViewById(R.id.tv_to_update).performClick();
        ViewFlipper flipper = dialog.findViewById(R.id.viewFlipper_update);
        long end = System.currentTimeMillis() + 10000;
        while (flipper.getDisplayedChild() != 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("install view", 3, flipper.getDisplayedChild());
        File apk = new File(FileUtils.getDiskDir(dialog, "apk"), "zqcy.apk");
        assertEquals(StartApi.apkBytes("apk/zqcy-2.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // Installing hands the downloaded file to the installer through the app's file provider.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        flipper.getCurrentView().findViewById(R.id.btn_done).performClick();
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length(), dialog.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
    }

    @Test
    public void threadRequest_serverCode() throws Exception {
        assertEquals(0x2000, checkUpdate("{\"status\":104,\"ret\":\"login again\"}"));
    }

    @Test
    public void threadRequest_unparsableBody() throws Exception {
        assertEquals(0x4000, checkUpdate("not json"));
    }

    @Test
    public void threadRequest_serverDown() throws Exception {
        new VersionCheckRequest(callback, (short) 7, context) {
            @Override
            protected Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                url = DOWN;
                return params;
            }
        }.start();
        awaitBack();
        assertEquals((short) (7 | 0x4000), (short) backs.get(0));
    }

    @Test
    public void testReport_wrongPointsWithoutTop5() throws Exception {
        server.on("util-test/report", null, req -> "{\"status\":100,\"data\":{\"paperData\":{\"title\":\"模拟考试\","
                + "\"wrong_knowledge_point\":{\"other_rate\":0},\"paper_data\":[{\"examtype\":1,\"isture\":1,\"len\":1,"
                + "\"pdata\":[{\"ExamID\":5001,\"type\":1,\"istrue\":1}]}]}}}");
        TestReportRequest report = new TestReportRequest(callback, (short) 16, 9101, 0) {
            @Override
            protected Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                url = server.url() + "util-test/report";
                return params;
            }
        };
        report.start();
        awaitBack();
        assertEquals((short) 16, (short) backs.get(0));
        assertEquals(0, report.knowledgeTags.size());
        assertEquals(1, report.questions.size());
    }

    @Test
    public void downloadTask_savesFile() throws Exception {
        server.on("util-test/handout.pdf", null, req -> "%PDF-1.4 handout");
        File file = new File(context.getCacheDir(), "pdf/handout.pdf");
        List<String> events = new ArrayList<>();
        DownloadTask task = new DownloadTask(server.url() + "util-test/handout.pdf", file);
        task.setListener(new HttpHelper.HttpCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onProgress(long current, long total) {
                events.add("progress " + current);
            }

            public void onSuccess() {
                events.add("success");
            }

            public void onCancel() {
                events.add("cancel");
            }

            public void onError(Exception e) {
                events.add("error");
            }
        });
        task.start();
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("success") && !events.contains("error") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("[start, progress 100, success]", events.toString());
        assertEquals("%PDF-1.4 handout", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
