package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.goods.request.SpecialColumnGoodsRequest;
import com.belrefen.home.request.ActStateRequest;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The request family against the stand-in server: what TaskCallback.onTaskBack gets (the request
 * code in the low 12 bits, 0x1000 unmapped server code, 0x2000 expired login, 0x4000 empty,
 * unparsable or unreachable).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFlagsTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Short answer;
    private final TaskCallback callback = code -> answer = code;

    @After
    public void logOut() {
        User.me().setStudentId(0);
        User.me().setSessionId("");
    }

    private short await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("the callback was called", answer);
        return answer;
    }

    /** A gateway request (uri + service) as the app's ServiceRequests send it. */
    static class GatewayRequest extends ServiceRequest {
        final Map<String, String> form = new ArrayMap<>();
        final String address;
        final String uri;
        String data;

        GatewayRequest(TaskCallback callback, short code, String address, String uri) {
            super(callback, code);
            this.address = address;
            this.uri = uri;
        }

        @Override
        protected String enqueueGet() {
            return uri;
        }

        @Override
        protected Map<String, String> enqueueForm() {
            return form;
        }

        @Override
        protected String newRequestBuilder() {
            return address;
        }

        @Override
        protected String getServiceName() {
            return null;
        }

        @Override
        protected void parseData(String string) throws JSONException {
            data = string;
        }
    }

    @Test
    public void columnGoodsArriveWithTheRequestCodeAndNoFlags() throws Exception {
        SpecialColumnGoodsRequest request = new SpecialColumnGoodsRequest(callback, (short) 7, "9", "", "11");
        request.execute();
        short back = await();
        assertEquals(7, CodedJsonRequest.extractCode(back));
        assertEquals(0, CodedJsonRequest.extractFlags(back));
        assertEquals(3, request.getGoodsList().size());
    }

    @Test
    public void unknownServerCodeIsFlagged() throws Exception {
        SpecialColumnGoodsRequest request = new SpecialColumnGoodsRequest(callback, (short) 8, "9", "", "999");
        request.execute();
        short back = await();
        assertEquals(8, CodedJsonRequest.extractCode(back));
        assertEquals(0x1000, CodedJsonRequest.extractFlags(back));
        assertEquals(null, request.getGoodsList());
    }

    @Test
    public void gatewayAnswerForALoggedOutUserIsFlaggedAsExpiredLogin() throws Exception {
        GatewayRequest request = new GatewayRequest(callback, (short) 9,
                ApiUrls.galaxyBaseUrl() + "v1/common/get", "v1/order/goodslist");
        request.execute();
        short back = await();
        assertEquals(9, CodedJsonRequest.extractCode(back));
        assertEquals(0x2000, CodedJsonRequest.extractFlags(back));
        assertEquals(104, request.code);
    }

    @Test
    public void gatewayRoutesByTheUriOfTheForm() throws Exception {
        GatewayRequest request = new GatewayRequest(callback, (short) 10,
                ApiUrls.galaxyBaseUrl() + "v1/common/get", "v1/column/goodslist");
        request.form.put("column_id", "12");
        request.execute();
        short back = await();
        assertEquals(0, CodedJsonRequest.extractFlags(back));
        assertTrue(request.data, request.data.contains("\"id\":104"));
    }

    @Test
    public void pageThatIsNotJsonIsFlaggedUnparsable() throws Exception {
        GatewayRequest request = new GatewayRequest(callback, (short) 11,
                ApiUrls.mpBaseUrl() + "agreement/privacy.html", "any");
        request.execute();
        short back = await();
        assertEquals(11, CodedJsonRequest.extractCode(back));
        assertEquals(0x4000, CodedJsonRequest.extractFlags(back));
        assertEquals(null, request.data);
    }

    @Test
    public void serverDownIsFlagged() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GatewayRequest request = new GatewayRequest(callback, (short) 12,
                "http://127.0.0.1:" + port + "/galaxy/v1/common/get", "v1/column/goodslist");
        request.execute();
        short back = await();
        assertEquals(12, CodedJsonRequest.extractCode(back));
        assertEquals(0x4000, CodedJsonRequest.extractFlags(back));
    }

    @Test
    public void questionnaireStateIsStoredForTheLoggedInStudent() throws Exception {
        server.store.table("account_sessions").add(Store.map("session_id", "s-common-1", "student_id", 1001));
        User.me().setStudentId(1001);
        User.me().setSessionId("s-common-1");
        new ActStateRequest(callback, (short) 532, "setState").start();
        short back = await();
        assertEquals(532, StatusJsonRequest.extractCode(back));
        assertEquals(0, StatusJsonRequest.extractFlags(back));
        List<Map<String, Object>> rows = server.store.find("common_activity_states", Store.eq("student_id", 1001));
        assertEquals(1, rows.size());
        assertEquals("1", Store.text(rows.get(0).get("act_state")));
    }

    @Test
    public void questionnaireStateWithoutLoginIsFlaggedAsExpiredLogin() throws Exception {
        new ActStateRequest(callback, (short) 532, "setState").start();
        short back = await();
        assertEquals(532, StatusJsonRequest.extractCode(back));
        assertEquals(0x2000, StatusJsonRequest.extractFlags(back));
        assertFalse(User.me().isLogin());
    }
}
