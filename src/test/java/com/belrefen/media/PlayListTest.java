package com.belrefen.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.course.CourseTests;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.pay.alipay.DataCodec;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CourseApi;
import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods resources played full screen from MediaPlayLauncher's play list. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

    private static final StubServer server = CourseTests.server();
    private static final String KEY = "2b7e151628aed2a6abf7158809cf4f3c";
    private static final String IV = "000102030405060708090a0b0c0d0e0f";

    private Application app;
    private List<String> played;

    @Before
    public void setUp() throws Exception {
        app = CourseTests.loggedIn();
        played = recordPlayed();
    }

    /** The addresses media players are given from now on, in order. */
    public static List<String> recordPlayed() {
        List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(url(source));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        return played;
    }

    private static String url(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ResourceWrapper resource(long id, String title, String sourceId, int encryptType, int audition)
            throws Exception {
        return new ResourceWrapper(new JSONObject().put("item_id", id).put("name", title).put("audition", audition)
                .put("resource", new JSONObject().put("id", id).put("title", title).put("discriminator", "video")
                        .put("sewise", new JSONObject().put("source_id", sourceId).put("encrypt_type", encryptType))));
    }

    /** Launches the list from a screen and opens the player screen it starts. */
    private FullScreenMediaActivity play(List<ResourceWrapper> list, ResourceWrapper chosen) throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayLauncher.playResources(list, chosen, screen, false);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenMediaActivity.class.getName(), next.getComponent().getClassName());
        FullScreenMediaActivity player = Robolectric.buildActivity(FullScreenMediaActivity.class, next).setup().get();
        CourseTests.waitFor(() -> !played.isEmpty());
        return player;
    }

    @Test
    public void opensTheChosenItemOfTheAuditionList() throws Exception {
        ResourceWrapper locked = resource(11, "资产负债表", "s301c", 0, 0);
        ResourceWrapper first = resource(12, "利润表", "s301a", 0, 1);
        ResourceWrapper chosen = resource(13, "现金流量表", "s301d", 0, 1);
        FullScreenMediaActivity player = play(Arrays.asList(locked, first, chosen), chosen);

        assertEquals(2, PlayerManager.getInstance().playList.size());
        assertEquals(1, PlayerManager.getInstance().getCurrentIndex());
        assertEquals("现金流量表", ((TextView) player.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals(MediaTypeHelper.getUrlBySourceId("s301d"), played.get(0));
    }

    @Test
    public void emptyListPlaysNothing() throws Exception {
        ResourceWrapper locked = resource(21, "资产负债表", "s301c", 0, 0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayLauncher.playResources(Arrays.asList(locked), locked, screen, false);
        Intent next = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(FullScreenMediaActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(PlayerManager.getInstance().playList.isEmpty());
        assertTrue(played.isEmpty());
    }

    @Test
    public void downloadedEncryptedVideoPlaysDecryptedThroughTheLocalProxy() throws Exception {
        byte[] plain = CourseApi.keyedVideoBytes("r201", 4096);
        File file = new File(app.getFilesDir(), "sewise_r201");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(CourseApi.sealVideo(plain, KEY, IV));
        }
        GDownloadInfo row = new GDownloadInfo(201L, 1, "r201",
                DataCodec.encode((KEY + "|" + IV).getBytes(StandardCharsets.US_ASCII)), "sewise_r201",
                file.getPath(), MediaTypeHelper.getUrlBySourceId("r201"), "已下载讲义", HttpHandler.State.SUCCESS.value(),
                User.me().getStudentId());
        GreenDaoUtils.getDownloadDao(app).insertOrReplace(row);

        ResourceWrapper video = resource(201, "已下载讲义", "r201", 1, 1);
        play(Arrays.asList(video), video);

        URL local = new URL(played.get(0));
        assertEquals("127.0.0.1", local.getHost());
        assertArrayEquals(plain, fetch(local.getPort()));
    }

    /** GETs the whole video from the local proxy and returns its body. */
    public static byte[] fetch(int port) throws Exception {
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.getOutputStream().write("GET /video.mp4 HTTP/1.1\r\nRange: bytes=0-\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                byte[] all = CourseTests.read(socket.getInputStream());
                int body = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII)) + 4;
                return Arrays.copyOfRange(all, body, all.length);
            } catch (java.net.ConnectException e) {
                if (tries > 50) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }
}
