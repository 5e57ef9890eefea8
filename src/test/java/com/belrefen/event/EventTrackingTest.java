package com.belrefen.event;

import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.service.EventIService;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The tracking route /event/add as the WeChat login uses it: the event reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    private static final StubServer server;
    private static volatile Map<String, String> received;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void wechatOauthEventReachesServer() throws Exception {
        server.on("apibase/api/event/add", null, req -> {
            received = req.params;
            return "{\"code\":100,\"message\":\"ok\"}";
        });
        ((ZqcyApplication) RuntimeEnvironment.getApplication()).initSdks();

        EventIService service = ARouterHelper.createService(EventIService.class);
        assertNotNull(service);
        service.reportEvent("app_wx_oauth_success", "union-7", "Lin");

        long end = System.currentTimeMillis() + 10000;
        while (received == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("event reached the server", received);
        assertEquals("app_wx_oauth_success", received.get("event_ename"));
        assertEquals("32", received.get("app_id"));
        JSONObject user = new JSONObject(received.get("user_extend_json"));
        assertEquals("union-7", user.getString("wechat_unionid"));
        assertEquals("Lin", user.getString("nickname"));
    }
}
