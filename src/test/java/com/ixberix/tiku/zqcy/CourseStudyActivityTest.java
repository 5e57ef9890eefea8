package com.ixberix.tiku.zqcy;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.course.CourseTests;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.goods.adapter.GoodsState;
import com.belrefen.goods.fragment.GoodsStudyFragment;
import com.belrefen.media.PlayListTest;
import com.belrefen.util.misc.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course study screen: the section studied last is where the screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyActivityTest {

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
        com.belrefen.activity.GoodsActivityTest.login(app, 1009, "sq9001"); // bought goods 102, course 302's package
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the study screen as a course link does: ARouterHelper.openSchemeUrl routes it straight here. */
    private ActivityController<CourseStudyActivity> open() {
        com.belrefen.common.arouter.ARouterHelper.openSchemeUrl("tkofzqcy://study/course/detail/?saas_course_id=5&goods_id=102&course_id=302");
        return Robolectric.buildActivity(CourseStudyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static RecyclerView catalog(CourseStudyActivity a) {
        return a.findViewById(com.belrefen.course.R.id.course_rv_catalog);
    }

    @Test
    public void catalogShowsTheStageAndThePickedSectionIsResumedNextTime() throws Exception {
        List<String> played = PlayListTest.recordPlayed();
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ActivityController<CourseStudyActivity> first = open();
        CourseStudyActivity a = first.get();
        // first stage: 2 chapters with 3 + 1 sections
        waitFor(() -> catalog(a).getAdapter() != null && catalog(a).getAdapter().getItemCount() == 6);
        assertEquals(6, catalog(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(com.belrefen.course.R.id.course_rv_stage).getVisibility());

        RecyclerView list = catalog(a);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(1).performClick();
        assertEquals(6001, GoodsState.sectionId);
        CourseTests.waitFor(() -> !played.isEmpty());
        assertEquals(MediaTypeHelper.getUrlBySourceId("src901"), played.get(0));
        first.pause().stop().destroy();

        assertTrue(PreferenceUtils.getString(app, "302", "").contains("6001"));
        open();
        assertEquals(6001, GoodsState.sectionId);
        assertEquals("1.1 会计概述", GoodsState.sectionName);
    }

    /** Calls a bridge method as the page's script does. */
    private static void callBridge(com.tencent.smtt.sdk.WebView page, String method, String json) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answersAndNotesTabsLoadTheirPagesAndOpenTheirFormsFromThePage() throws Exception {
        CourseStudyActivity a = open().get();
        GoodsStudyFragment study = (GoodsStudyFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodsStudyFragment).findFirst().get();
        study.onTabSelected(1);
        ShadowLooper.idleMainLooper();
        com.tencent.smtt.sdk.WebView answers = a.findViewById(com.belrefen.course.R.id.course_wv_answer);
        org.robolectric.shadows.ShadowWebView answerView = shadowOf((android.webkit.WebView) answers.getView());
        String answerPage = answerView.getLastLoadedUrl();
        assertTrue(answerPage, answerPage.startsWith(GoodsState.answerUrl + "302&student_id=sq9001&"));
        answerView.getWebViewClient().onPageStarted((android.webkit.WebView) answers.getView(), answerPage, null);
        callBridge(answers, "addAnswerQuestion", "{\"h5url\":\"" + GoodsState.faqUrl + "302&ask=new\"}");
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsState.faqUrl + "302&ask=new", form.getStringExtra("url"));

        study.onTabSelected(2);
        ShadowLooper.idleMainLooper();
        com.tencent.smtt.sdk.WebView notes = a.findViewById(com.belrefen.course.R.id.course_wv_notes);
        assertEquals(GoodsState.NOTES_URL + "302&student_id=sq9001&resource_id=" + GoodsState.resourceId,
                shadowOf((android.webkit.WebView) notes.getView()).getLastLoadedUrl());
        callBridge(notes, "addNote", "{}");
        String noteForm = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(noteForm, noteForm.startsWith(GoodsState.NOTE_ADD_URL + "sq9001&course_id=302&"));
    }
}
