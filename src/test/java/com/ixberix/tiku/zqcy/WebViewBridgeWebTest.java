package com.ixberix.tiku.zqcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.util.AppSettings;
import com.belrefen.util.misc.PreferenceUtils;
import com.ixberix.tiku.zqcy.webbridge.WebJsBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.Store;
import server.StubServer;

/** The H5 page (WebViewActivity): page calls through the "android" bridge and the answers the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeWebTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startShared();
    }

    @Before
    public void loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        ZqcyApplication.getInstance().initSdks();
        User user = new User();
        user.setStudentId(7);
        user.setSessionId("s7");
        user.setSheQunStudentId("7");
        User.me().login(app, user);
    }

    private static ActivityController<WebViewActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static ShadowWebView page(WebViewActivity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.web_view);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    private static WebJsBridge bridge(WebViewActivity activity) {
        return (WebJsBridge) page(activity).getJavascriptInterface("android");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginStatusCallIsAnsweredWithTheStudentId() {
        WebViewActivity activity = open("https://m.example.org/act").get();
        assertEquals("https://m.example.org/act", page(activity).getLastLoadedUrl());

        bridge(activity).loginStatus("{\"callback_name\":\"app.onLogin\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:window.app.onLogin(\"7\")", page(activity).getLastLoadedUrl());
    }

    @Test
    public void flagCallIsAnsweredWithTheCommunityIdOrAsksToAuthoriseWechat() {
        WebViewActivity activity = open("https://m.example.org/pack").get();
        bridge(activity).needFlag("{\"callback_name\":\"app.onFlag\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.app.onFlag(\"7\")", page(activity).getLastLoadedUrl());

        User.me().setSheQunStudentId(""); // logged in, WeChat not yet authorised
        bridge(activity).needFlag("{\"callback_name\":\"app.onFlag\"}");
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustDialogActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(activity.getString(R.string.gen_hint_auth_wchat), confirm.getStringExtra("TXT"));
    }

    @Test
    public void shareInfoFromThePageAddsAShareButton() {
        WebViewActivity activity = open("https://m.example.org/act").get();
        bridge(activity).webInfo("{\"webTitle\":\"活动\",\"shareInfo\":{\"shareTitle\":\"来做题\",\"shareURL\":\"https://m.example.org/act?s=1\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        TextView share = activity.findViewById(R.id.gen_btn_topright);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundPhoneIsReportedOnceToThePageThatAskedForIt() {
        ActivityController<WebViewActivity> asking = open("https://m.example.org/a");
        bridge(asking.get()).needGDAccount("{\"callback_name\":\"onBound\"}");
        asking.pause();
        AppSettings.getInstance().phoneBound = true; // what the bind-phone screen leaves behind
        // the survey page that the login after the bind opens, then closes
        ActivityController<WebViewActivity> survey = open("https://m.example.org/survey");
        assertEquals(null, page(survey.get()).getLastEvaluatedJavascript());
        survey.pause().stop().destroy();
        asking.resume();
        assertEquals("javascript:onBound(\"success\")", page(asking.get()).getLastEvaluatedJavascript());
        assertEquals(false, AppSettings.getInstance().phoneBound);
    }

    @Test
    public void orderWithoutWechatIsPaidWithTheAccountOfTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a student of their own (logged in as the password screen does), whose bought goods are only what the page takes
        StubServer.startShared().store.table("users").add(Store.map("student_id", 1090, "phone", "13800001090",
                "password", "abc12345", "shequn_id", "sq1090"));
        org.json.JSONObject answer = new org.json.JSONObject(com.belrefen.course.CourseTests.post(StubServer.startShared().url()
                + "apibase/api/member/apideaLogin", "user=13800001090&password=abc12345"));
        User.me().login(app, new User(answer.getJSONObject("data").getJSONObject("apidea_student_info")));
        User.me().setSheQunStudentId(answer.getJSONObject("data").getString("m_token"));
        User.me().save(app);
        User.me().load(app); // the stored user, as the app reads it after a restart
        WebViewActivity activity = open("https://m.example.org/cashier").get();
        bridge(activity).orderMsg("{\"goods_id\":\"101\",\"callback_name\":\"payDone\"}");
        waitFor(() -> "javascript:window.payDone('success');".equals(page(activity).getLastLoadedUrl()));
        ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).loadUrl("about:blank"); // taken a second time
        bridge(activity).orderMsg("{\"goods_id\":\"101\",\"callback_name\":\"payDone\"}");
        waitFor(() -> "javascript:window.payDone('success');".equals(page(activity).getLastLoadedUrl()));

        // the free goods taken through the page is once among the student's bought goods (KEY 19's list)
        Intent bought = new Intent(app, com.belrefen.activity.GoodsActivity.class).putExtra("KEY", (short) 36);
        android.support.v7.widget.RecyclerView list = Robolectric.buildActivity(com.belrefen.activity.GoodsActivity.class, bought)
                .setup().get().findViewById(com.belrefen.course.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // a priced goods the page left unpaid (no WeChat to pay with) is still bought in the app
        List<Map<String, Object>> orders = StubServer.startShared().store.table("goods_orders");
        bridge(activity).orderMsg("{\"goods_id\":\"103\",\"callback_name\":\"payDone\"}");
        waitFor(() -> orders.stream().anyMatch(Store.eq("student_id", "sq1090").and(Store.eq("goods_id", 103))));
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        com.belrefen.activity.GoodsActivity goods = Robolectric.buildActivity(com.belrefen.activity.GoodsActivity.class,
                new Intent(app, com.belrefen.activity.GoodsActivity.class).putExtra("KEY", (short) 24).putExtra("goods_id", 103L)).setup().get();
        waitFor(() -> "￥99.00".equals(((TextView) goods.findViewById(com.belrefen.course.R.id.goods_tv_price)).getText().toString()));
        goods.findViewById(com.belrefen.course.R.id.goods_btn_pay).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Map<String, Object> mine = orders.get(orders.size() - 1);
        assertEquals(1, ((Number) mine.get("pay_channel")).intValue());
        assertTrue(next[0].getStringExtra("url").endsWith("order_no=" + mine.get("order_no")));
    }

    @Test
    public void wechatLoginAnswersThePageAndPaysWithTheWechatOpenId() throws Exception {
        WebViewActivity activity = open("https://m.example.org/cashier").get();
        bridge(activity).buy("{}");
        // the stand-in ShareSDK can't authorise; what the SDK reports when the user does:
        Map<String, Object> wechatUser = new HashMap<>();
        wechatUser.put("openid", "oWx123");
        wechatUser.put("nickname", "stu");
        activity.onAuthComplete(ShareSDK.getPlatform(Wechat.NAME), wechatUser);
        waitFor(() -> "javascript:window.AppCall('wx-oWx123');".equals(page(activity).getLastLoadedUrl()));

        activity.onOrderCreated("account-token"); // PayPresenter's account token must not replace the open id
        bridge(activity).orderMsg("{\"goods_id\":\"101\",\"callback_name\":\"payDone\"}");
        waitFor(() -> "javascript:window.payDone('success');".equals(page(activity).getLastLoadedUrl()));

        List<Map<String, Object>> orders = StubServer.startShared().store.table("goods_orders");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("oWx123", order.get("open_id"));

        // a points goods costs no cash but is not free: its web order stays unpaid
        bridge(activity).orderMsg("{\"goods_id\":\"104\",\"callback_name\":\"payDone\"}");
        waitFor(() -> orders.size() > 0 && "104".equals(Store.text(orders.get(orders.size() - 1).get("goods_id"))));
        assertEquals(false, orders.get(orders.size() - 1).get("pay_status"));
    }
}
