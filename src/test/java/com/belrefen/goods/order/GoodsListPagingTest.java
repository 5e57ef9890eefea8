package com.belrefen.goods.order;

import com.belrefen.account.model.User;
import com.belrefen.goods.order.task.GoodsListTask;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/** The bought-goods list comes ten to a page, newest order first. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListPagingTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private GoodsListTask load(int page) throws InterruptedException {
        final boolean[] back = new boolean[1];
        GoodsListTask task = new GoodsListTask(code -> back[0] = true, "", 0, page);
        task.execute();
        long end = System.currentTimeMillis() + 10000;
        while (!back[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return task;
    }

    @Test
    public void secondPageHoldsTheRest() throws Exception {
        ((ZqcyApplication) RuntimeEnvironment.getApplication()).initSdks();
        for (int i = 0; i < 12; i++) {
            server.store.table("goods_orders").add(Store.map("order_id", 2000 + i, "order_no", "P" + i,
                    "student_id", "sq2000", "goods_id", i % 2 == 0 ? 101 : 102, "pay_status", i != 11));
        }
        User.me().setSheQunStudentId("sq2000");

        GoodsListTask first = load(1);
        assertEquals(10, first.getGoodsList().size());
        assertEquals(2010, first.getGoodsList().get(0).orderId);
        GoodsListTask second = load(2);
        assertEquals(1, second.getGoodsList().size());
        assertEquals(2000, second.getGoodsList().get(0).orderId);
    }
}
