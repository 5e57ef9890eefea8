package com.belrefen.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.order.logic.OrderManager;
import com.belrefen.pay.R;
import com.belrefen.pay.model.Order;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.ixberix.tiku.zqcy.OrderActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders of the order service in OrderActivity (list, pay) and a paid live lesson's order. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    private static final StubServer server;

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
        com.belrefen.activity.GoodsActivityTest.login(app, 1001, "sq1001");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static OrderActivity open(short key, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("KEY", key);
        intent.putExtra("order_id", orderId);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /** A screen that takes the pay/close answer of the order confirmation. */
    public static class LiveScreen extends Activity implements CategoryBarListener {
        int event;

        @Override
        public void onEvent(View v, int code) {
            event = code;
        }
    }

    @Test
    public void liveOrderIsStoredUnpaidAndItsPayClientDoesNotPay() throws Exception {
        LiveScreen screen = Robolectric.setupActivity(LiveScreen.class);
        Order order = new Order();
        order.type = 1;
        order.title = "考前直播冲刺";
        order.infoId = 505;
        order.payPrice = 0.01; // the server prices the order itself: lesson 505 costs 49
        OrderManager.getInstance().submitOrder(order, screen);
        waitFor(() -> order.orderId != null && !order.orderId.isEmpty());
        List<Map<String, Object>> rows = server.store.find("goods_orders", Store.eq("order_no", order.orderId));
        assertEquals(false, rows.get(0).get("pay_status"));
        assertEquals(49.0, ((Number) rows.get(0).get("amount")).doubleValue(), 0);

        OrderActivity pay = open((short) 5, order.orderId);
        TextView price = pay.findViewById(R.id.order_tv_price);
        waitFor(() -> "￥49.00".equals(String.valueOf(price.getText())));
        assertEquals("考前直播冲刺", ((TextView) pay.findViewById(R.id.order_tv_title)).getText().toString());
        pay.findViewById(R.id.order_btn_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(false, server.store.find("goods_orders", Store.eq("order_no", order.orderId)).get(0).get("pay_status"));
    }

    @Test
    public void couponsKeyListsTheUnusedCoupons() throws Exception {
        OrderActivity a = open((short) 8, null);
        android.widget.ListView list = a.findViewById(R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.op_tv_coupon_name)).getText().toString().startsWith("新人优惠券"));
    }

    @Test
    public void orderListShowsTheStudentsOrders() throws Exception {
        server.store.table("goods_orders").add(Store.map("order_id", 900, "order_no", "GD000900", "student_id", "sq1001",
                "title", "经济法直播课", "price", 29.0, "pay_status", false, "created_at", 1704153600));
        int mine = server.store.find("goods_orders", Store.eq("student_id", "sq1001")).size();
        OrderActivity a = open((short) 7, null);
        RecyclerView list = a.findViewById(R.id.order_rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == mine);
        assertEquals(mine, list.getAdapter().getItemCount());
    }
}
