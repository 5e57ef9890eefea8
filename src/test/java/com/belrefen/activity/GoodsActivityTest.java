package com.belrefen.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.ResourceAdapter;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.AppConfigManager;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store screens of "/course_main/" by KEY, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    static final StubServer server;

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
        login(app, 1001, "sq1001");
    }

    /** Logs the seeded student in (an open session on the server, the user in the app). */
    public static void login(Application app, int studentId, String communityId) {
        String session = "test-session-" + studentId;
        server.store.table("account_sessions").add(Store.map("session_id", session, "student_id", studentId));
        User user = new User();
        user.setStudentId(studentId);
        user.setSheQunStudentId(communityId);
        user.setSessionId(session);
        user.setProjectId("9");
        user.setSubjectId("31");
        User.me().login(app, user);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static GoodsActivity open(short key, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        intent.putExtra("KEY", key);
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    private static String text(GoodsActivity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? null : String.valueOf(view.getText());
    }

    @Test
    public void pricedGoodsShowsTitleAndPriceFromTheServer() throws Exception {
        GoodsActivity a = open((short) 24, new Intent().putExtra("goods_id", 102L));
        waitFor(() -> "￥199.00".equals(text(a, R.id.goods_tv_price)));
        assertEquals("￥199.00", text(a, R.id.goods_tv_price));
        assertEquals("立即购买", text(a, R.id.goods_btn_pay));
        waitFor(() -> "添加助教微信领资料".equals(text(a, R.id.tv_float_btn)));
        assertEquals("添加助教微信领资料", text(a, R.id.tv_float_btn));
    }

    @Test
    public void freeGoodsListsItsResourcesAndBoughtGoodsSaysSo() throws Exception {
        StubServer.Handler details = server.handler("galaxy/v1/goods/details", null);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.on("galaxy/v1/goods/details", null, req -> asked.incrementAndGet() > 0 ? details.handle(req) : null);
        GoodsActivity a = open((short) 24, new Intent().putExtra("goods_id", 101L));
        RecyclerView list = a.findViewById(R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        server.on("galaxy/v1/goods/details", null, details);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("the details are asked for once", 1, asked.get());
        assertEquals("会计基础免费入门课", text(a, R.id.course_title));
        assertEquals("已更新3讲", text(a, R.id.course_tv_part_count));
        // sq1001 has no order for it: the exchange bar offers it
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.course_credit_exchange_bottom).getVisibility());
        // sharing goes through the share service to the share sheet, which needs the WeChat client
        a.findViewById(R.id.course_share_goods_detail).performClick();
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortAfterTheGoodsChangedShowsTheNewResourcesReversed() throws Exception {
        Intent intent = new Intent(app, GoodsActivity.class).putExtra("KEY", (short) 24).putExtra("goods_id", 101L);
        ActivityController<GoodsActivity> screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        screen.get().findViewById(R.id.course_tv_sort).performClick();
        assertEquals("第二讲 借贷记账", resourceName(list, 0));
        // the last lesson is renamed on the server, and another screen marks the goods changed
        StubServer.Handler details = server.handler("galaxy/v1/goods/details", null);
        server.on("galaxy/v1/goods/details", null, req -> details.handle(req).replace("第二讲 借贷记账", "第二讲 借贷记账（修订）"));
        try {
            AppConfigManager.getInstance().setFlag(2, false);
            screen.pause().resume();
            waitFor(() -> "第二讲 借贷记账（修订）".equals(resourceName(list, 2)));
            screen.get().findViewById(R.id.course_tv_sort).performClick();
            assertEquals("第二讲 借贷记账（修订）", resourceName(list, 0));
        } finally {
            server.on("galaxy/v1/goods/details", null, details);
        }
    }

    private static String resourceName(RecyclerView list, int position) {
        List<ResourceWrapper> rows = ((ResourceAdapter) list.getAdapter()).getDataLists();
        return rows != null && rows.size() > position ? rows.get(position).getName() : null;
    }

    @Test
    public void unknownGoodsShowsTheServerMessage() throws Exception {
        open((short) 24, new Intent().putExtra("goods_id", 999L));
        waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void columnKeyListsTheColumnGoods() throws Exception {
        GoodsActivity a = open((short) 33, new Intent().putExtra("id", 11L));
        waitFor(() -> "课程超市".equals(text(a, R.id.titleText)) && recycler(a).getAdapter().getItemCount() == 3);
        assertEquals(3, recycler(a).getAdapter().getItemCount());
        assertEquals("课程超市", text(a, R.id.titleText));
        // a priced course opens its course detail, free goods the goods screen
        RecyclerView list = recycler(a);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(1).performClick();
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).performClick();
        assertEquals(24, shadowOf(app).getNextStartedActivity().getShortExtra("KEY", (short) 0));
    }

    @Test
    public void columnKeyWithoutIdCloses() {
        GoodsActivity a = open((short) 33, new Intent());
        assertTrue(a.isFinishing());
        // so does the goods key with goods id 0 (the app's own goods/detail?id=0 link), after a payment
        com.belrefen.util.AppConfigManager.getInstance().setFlag(2, false);
        assertTrue(open((short) 24, new Intent().putExtra("goods_id", 0L)).isFinishing());
    }

    @Test
    public void boughtKeyListsThePaidGoodsOnly() throws Exception {
        login(app, 1009, "sq9001");
        GoodsActivity a = open((short) 36, new Intent());
        waitFor(() -> recycler(a).getAdapter() != null && recycler(a).getAdapter().getItemCount() == 2);
        assertEquals(2, recycler(a).getAdapter().getItemCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void boughtQuestionBankGoodsOpensItsQuestionBank() throws Exception {
        server.store.table("users").add(Store.map("student_id", 1011, "phone", "13800001011", "shequn_id", "sq1011"));
        login(app, 1011, "sq1011");
        server.store.table("goods_orders").add(Store.map("order_id", 11, "order_no", "GD000011", "student_id", "sq1011",
                "goods_id", 103, "pay_status", true, "pay_channel", 1, "created_at", 1704240000));
        GoodsActivity a = open((short) 24, new Intent().putExtra("goods_id", 103L));
        waitFor(() -> "已购买去学习".equals(text(a, R.id.goods_btn_pay)));
        a.findViewById(R.id.goods_btn_pay).performClick();
        Intent[] bank = new Intent[1];
        waitFor(() -> (bank[0] = shadowOf(app).getNextStartedActivity()) != null);
        // the goods' product is question-bank module 8101, a chapter syllabus
        assertEquals(183, bank[0].getShortExtra("KEY", (short) 0));
        assertEquals(8101L, bank[0].getLongExtra("id", 0));

        // a bought goods whose module is for VIP column buyers only shows the server's refusal
        Map<String, Object> vipBank = new java.util.LinkedHashMap<>(server.store.find("goods", Store.eq("goods_id", 103)).get(0));
        vipBank.put("goods_id", 113);
        vipBank.remove("column_id"); // in no column's list
        vipBank.put("product_info", java.util.List.of(Store.map("product_id", 8103, "type", 2)));
        server.store.table("goods").add(vipBank);
        server.store.table("goods_orders").add(Store.map("order_id", 9113, "order_no", "GD009113", "student_id", "sq1011",
                "goods_id", 113, "pay_status", true, "pay_channel", 1, "created_at", 1704240000));
        GoodsActivity vip = open((short) 24, new Intent().putExtra("goods_id", 113L));
        waitFor(() -> "已购买去学习".equals(text(vip, R.id.goods_btn_pay)));
        vip.findViewById(R.id.goods_btn_pay).performClick();
        waitFor(() -> "开通VIP专栏后即可使用VIP密卷".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开通VIP专栏后即可使用VIP密卷", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtCourseOpensTheStudyPageOnceTheAppConfigHasCome() throws Exception {
        login(app, 1009, "sq9001");
        com.belrefen.home.adapter.HomeDataHolder.getInstance().setSystemConfig(null);
        GoodsActivity a = open((short) 24, new Intent().putExtra("goods_id", 102L));
        waitFor(() -> "已购买去学习".equals(text(a, R.id.goods_btn_pay)));
        a.findViewById(R.id.goods_btn_pay).performClick();
        // the app config is asked for at the first tap
        assertEquals("请重试一下哈~", ShadowToast.getTextOfLatestToast());
        waitFor(() -> com.belrefen.home.adapter.HomeDataHolder.getInstance().getSystemConfig() != null);
        a.findViewById(R.id.goods_btn_pay).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "goods/bought/new", page.getStringExtra("url"));
    }

    @Test
    public void wechatKeyShowsTheAdvisersWechat() throws Exception {
        android.os.Bundle object = new android.os.Bundle();
        object.putParcelable("object", new com.belrefen.goods.model.SalesmanInfo(
                new org.json.JSONObject("{\"wechat_code\":\"kj-helper\",\"wechat_qcode\":\"\"}")));
        GoodsActivity a = open((short) 80, new Intent().putExtra("object", object));
        waitFor(() -> "kj-helper".equals(text(a, R.id.tv_wx_code)));
        assertEquals("kj-helper", text(a, R.id.tv_wx_code));
    }

    private static RecyclerView recycler(GoodsActivity a) {
        return a.findViewById(R.id.gen_empty_data_container);
    }

    static Map<String, Object> lastOrder(String student) {
        Map<String, Object> last = null;
        for (Map<String, Object> row : server.store.find("goods_orders", Store.eq("student_id", student))) {
            last = row;
        }
        assertNotNull("an order was stored", last);
        return last;
    }

    @Test
    public void buyingPricedGoodsStoresAnUnpaidOrderAndOpensItsPayPage() throws Exception {
        login(app, 1010, "sq1010");
        org.robolectric.android.controller.ActivityController<GoodsActivity> goodsPage = Robolectric.buildActivity(GoodsActivity.class,
                new Intent(app, GoodsActivity.class).putExtra("KEY", (short) 24).putExtra("goods_id", 102L)).setup();
        GoodsActivity a = goodsPage.get();
        waitFor(() -> "￥199.00".equals(text(a, R.id.goods_tv_price)));
        a.findViewById(R.id.goods_btn_pay).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.hasExtra("url")) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertNotNull("the pay page was opened", next[0]);
        Map<String, Object> order = lastOrder("sq1010");
        assertEquals(false, order.get("pay_status"));
        assertTrue(next[0].getStringExtra("url").endsWith("order_no=" + order.get("order_no")));

        // the pay page reports the payment (the stand-in pays nothing: the order is marked paid as paying
        // would) and closes; the goods page underneath asks for the goods again and shows them bought
        goodsPage.pause();
        com.ixberix.tiku.zqcy.WebViewActivity payPage = Robolectric.buildActivity(
                com.ixberix.tiku.zqcy.WebViewActivity.class, next[0]).setup().get();
        order.put("pay_status", true);
        payPage.update((short) 116);
        assertTrue(payPage.isFinishing());
        goodsPage.resume();
        waitFor(() -> "已购买去学习".equals(text(a, R.id.goods_btn_pay)));
        assertEquals("已购买去学习", text(a, R.id.goods_btn_pay));
    }

    @Test
    public void exchangingAFreeCourseStoresItPaidAndMarksItBought() throws Exception {
        login(app, 1011, "sq1011");
        GoodsActivity a = open((short) 24, new Intent().putExtra("goods_id", 101L));
        RecyclerView list = a.findViewById(R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        a.findViewById(R.id.course_tv_credit_exchange).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(true, lastOrder("sq1011").get("pay_status"));
        waitFor(() -> a.findViewById(R.id.course_credit_exchange_bottom).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.course_credit_exchange_bottom).getVisibility());

        // a points goods (200 points) is refused while the student has 150, and spends 200 of 250
        server.store.table("users").add(Store.map("student_id", 1013, "shequn_id", "sq1013"));
        server.store.table("option_point_log").add(Store.map("student_id", 1013, "event", "bind_phone", "points", 150));
        login(app, 1013, "sq1013");
        GoodsActivity b = open((short) 24, new Intent().putExtra("goods_id", 104L));
        waitFor(() -> b.findViewById(R.id.course_credit_exchange_bottom).getVisibility() == android.view.View.VISIBLE);
        b.findViewById(R.id.course_tv_credit_exchange).performClick();
        waitFor(() -> "积分不足，还差50积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分不足，还差50积分", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("goods_orders", Store.eq("student_id", "sq1013")).isEmpty());
        server.store.table("option_point_log").add(Store.map("student_id", 1013, "event", "daily_login", "points", 100));
        b.findViewById(R.id.course_tv_credit_exchange).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, lastOrder("sq1013").get("pay_status"));
        assertEquals(-200, server.store.find("option_point_log", Store.eq("student_id", 1013)).stream()
                .filter(Store.eq("event", "change_goods")).mapToInt(r -> ((Number) r.get("points")).intValue()).sum());
    }
}
