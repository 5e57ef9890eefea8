package com.ixberix.tiku.zqcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.util.ui.zoom.PhotoView;
import com.ixberix.tiku.zqcy.webbridge.WebJsBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** App-internal links: a page's openNative link through the router, and the image zoom route. */
@RunWith(RobolectricTestRunner.class)
public class ShellRouterTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startShared();
    }

    @Before
    public void routes() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        ZqcyApplication.getInstance().initSdks();
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageLinkGoesThroughRouterToTheWebPageItNames() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://m.example.org/news");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        com.tencent.smtt.sdk.WebView x5 = web.findViewById(R.id.web_view);
        WebJsBridge bridge = (WebJsBridge) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("android");

        bridge.openNative("{\"url\":\"tkofzqcy://common/h5?url=https%3A%2F%2Fm.example.org%2Fnotice%2F9\"}");

        Intent router = nextStarted();
        assertEquals(MineRouterActivity.class.getName(), router.getComponent().getClassName());
        MineRouterActivity activity = Robolectric.buildActivity(MineRouterActivity.class, router).setup().get();
        assertTrue(activity.isFinishing());
        Intent target = nextStarted();
        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://m.example.org/notice/9", target.getStringExtra("url"));
    }

    @Test
    public void zoomRouteShowsTheImageFullScreenAndBackCloses() {
        ARouter.getInstance().build("/zoom/image").withString("imageUrl", "https://img.example.org/q1.png").navigation();
        Intent intent = nextStarted();
        assertEquals(ZoomImageActivity.class.getName(), intent.getComponent().getClassName());

        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
        PhotoView image = zoom.findViewById(R.id.zoom_img);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        zoom.findViewById(R.id.gen_btn_topleft).performClick();
        assertTrue(zoom.isFinishing());
    }

    /** The screen a scheme link opens through ARouterHelper.openSchemeUrl and the router page. */
    private static Intent routed(String link) {
        ARouterHelper.openSchemeUrl(link);
        Intent intent = nextStarted();
        assertEquals(MineRouterActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MineRouterActivity.class, intent).setup().get().isFinishing());
        return nextStarted();
    }

    @Test
    public void schemeLinksOpenGoodsColumnsCourseListsAndStudy() {
        Intent goods = routed("tkofzqcy://column/goods/detail?id=102");
        assertEquals(24, goods.getShortExtra("KEY", (short) 0));
        assertEquals(102L, goods.getLongExtra("goods_id", 0));
        Intent column = routed("tkofzqcy://column/goods/list?id=11");
        assertEquals(33, column.getShortExtra("KEY", (short) 0));
        assertEquals(11L, column.getLongExtra("id", 0));
        assertEquals(com.belrefen.activity.CourseListActivity.class.getName(),
                routed("tkofzqcy://study/course/list?goods_id=102").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), routed("tkofzqcy://study/home/index?page=tiku").getComponent().getClassName());
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MineRouterActivity.class)
                .putExtra("url", "tkofzqcy://study/course/detail/?id=302");
        assertTrue(Robolectric.buildActivity(MineRouterActivity.class, link).setup().get().isFinishing());
        Intent study = nextStarted();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("tkofzqcy://study/course/detail/?id=302", study.getStringExtra("url"));
    }

    @Test
    public void commonLinkWhosePageUrlNamesTheTabbarOpensThatPage() {
        Intent page = routed("tkofzqcy://common/h5?url=https%3A%2F%2Fm.example.org%2Ftabbar%2Fhelp");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example.org/tabbar/help", page.getStringExtra("url"));
    }

    @Test
    public void courseListLinkWithANonNumericGoodsIdOpensNothing() {
        assertNull(routed("tkofzqcy://study/course/list?goods_id=abc"));
    }
}
