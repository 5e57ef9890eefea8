package com.belrefen.pay;

import com.belrefen.pay.presenter.PayPresenter;
import com.belrefen.pay.presenter.PayView;
import com.belrefen.pay.wxpay.WxPayManager;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** A web page's order paid through PayPresenter: free goods need no payment, WeChat pay needs WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {

    static {
        try {
            StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Records what the pay page is told. */
    private static class Page implements PayView {
        int errorRes = -1;
        String paid;

        @Override
        public void onError(String error, int resId) {
            errorRes = resId;
        }

        @Override
        public void onTokenReceived(String token) {
        }

        @Override
        public void onOrderCreated(String token) {
        }

        @Override
        public void onPaySuccess(String callbackName) {
            paid = callbackName;
        }

        @Override
        public void setLoading(boolean loading) {
        }
    }

    @Before
    public void setUp() {
        ((ZqcyApplication) RuntimeEnvironment.getApplication()).initSdks();
        WxPayManager.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freeGoodsIsPaidAtOnceAndPricedGoodsNeedsWechat() throws Exception {
        Page free = new Page();
        PayPresenter presenter = new PayPresenter();
        presenter.bindView(free);
        presenter.requestPay("{\"goods_id\":\"101\",\"callback_name\":\"paid101\"}", "wx-token");
        waitFor(() -> free.paid != null);
        assertEquals("paid101", free.paid);

        Page priced = new Page();
        presenter.bindView(priced);
        presenter.requestPay("{\"goods_id\":\"102\",\"callback_name\":\"paid102\"}", "wx-token");
        waitFor(() -> priced.errorRes != -1);
        assertEquals(R.string.pay_hint_wx_out, priced.errorRes);
        assertEquals(null, priced.paid);
    }
}
