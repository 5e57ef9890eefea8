package com.belrefen.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.misc.PreferenceUtils;
import com.ixberix.tiku.zqcy.CourseStudyActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import static com.belrefen.activity.GoodsActivityTest.login;
import static com.belrefen.activity.GoodsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Course list of a goods package and the course detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        ((ZqcyApplication) app).initSdks();
        login(app, 1001, "sq1001");
    }

    @Test
    public void courseListShowsThePackagesCourses() throws Exception {
        // a student who finished all five sections of the first course
        login(app, 1012, "sq1012");
        for (int section = 6001; section <= 6005; section++) {
            GoodsActivityTest.server.store.table("goods_progress").add(Store.map("student_id", "sq1012", "course_id", "302",
                    "cs_item_id", String.valueOf(section), "status", 1));
        }
        Intent intent = new Intent(app, CourseListActivity.class).putExtra("goods_id", 102L);
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_course_list_finished).getVisibility());
    }

    @Test
    public void tappedCourseOpensItsStudyScreen() throws Exception {
        Intent intent = new Intent(app, CourseListActivity.class).putExtra("goods_id", 102L);
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.getChildAt(1).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(304, next.getIntExtra("id", 0));
        assertEquals("会计实务精讲班", next.getStringExtra("name"));
    }

    @Test
    public void courseDetailShowsTheGoodsCatalog() throws Exception {
        Intent intent = new Intent(app, CourseDetailActivity.class)
                .putExtra("goods", new Goods(new JSONObject("{\"id\":102,\"goods_id\":102,\"title\":\"会计实务精讲班\"}")));
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        assertEquals("会计实务精讲班", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView catalog = a.findViewById(R.id.rv_course_catalog);
        waitFor(() -> catalog.getAdapter().getItemCount() >= 7);
        // the package's two courses with the five lessons of the first; its three videos make the play list
        assertEquals(7, catalog.getAdapter().getItemCount());
        assertEquals(3, com.belrefen.media.PlayerManager.getInstance().playList.size());
        // its first lesson, free to watch, plays from the stand-in by the catalogue's source id
        java.util.List<String> played = com.belrefen.media.PlayListTest.recordPlayed();
        catalog.measure(0, 0);
        catalog.layout(0, 0, 1080, 3000);
        catalog.getChildAt(1).findViewById(R.id.fl_look).performClick();
        com.belrefen.course.CourseTests.waitFor(() -> !played.isEmpty());
        assertEquals(com.belrefen.course.study.MediaTypeHelper.getUrlBySourceId("src901"), played.get(0));
        // the goods answer reaches the screen after its views are bound
        waitFor(() -> "199.00".equals(((TextView) a.findViewById(R.id.goods_tv_price)).getText().toString()));
        assertEquals("199.00", ((TextView) a.findViewById(R.id.goods_tv_price)).getText().toString());
        assertEquals("立即购买", ((TextView) a.findViewById(R.id.goods_btn_pay)).getText().toString());
    }

    @Test
    public void descriptionPageLoadsItsOwnSiteAndOpensOtherSitesOutsideTheApp() throws Exception {
        Intent intent = new Intent(app, CourseDetailActivity.class)
                .putExtra("goods", new Goods(new JSONObject("{\"id\":102,\"goods_id\":102,\"title\":\"会计实务精讲班\"}")));
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.course_description_web_content)).getView();
        org.robolectric.shadows.ShadowWebView web = shadowOf(page);
        waitFor(() -> web.getLastLoadedUrl() != null);
        String ownPage = web.getLastLoadedUrl() + "/teachers";
        web.getWebViewClient().shouldOverrideUrlLoading(page, ownPage);
        assertEquals(ownPage, web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example.com/");
        assertEquals(ownPage, web.getLastLoadedUrl());
        assertEquals("https://elsewhere.example.com/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
