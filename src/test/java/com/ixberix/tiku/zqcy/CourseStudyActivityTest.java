package com.ixberix.tiku.zqcy;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.account.model.User;
import com.belrefen.goods.adapter.GoodsState;
import com.belrefen.util.misc.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        server.store.table("account_sessions").add(Store.map("session_id", "study-session", "student_id", 1001));
        User user = new User();
        user.setStudentId(1001);
        user.setSheQunStudentId("sq1001");
        user.setSessionId("study-session");
        User.me().login(app, user);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<CourseStudyActivity> open() {
        Intent intent = new Intent(app, CourseStudyActivity.class).putExtra("id", 302).putExtra("name", "会计实务精讲班");
        return Robolectric.buildActivity(CourseStudyActivity.class, intent).setup();
    }

    private static RecyclerView catalog(CourseStudyActivity a) {
        return a.findViewById(com.belrefen.course.R.id.course_rv_catalog);
    }

    @Test
    public void catalogShowsTheStageAndThePickedSectionIsResumedNextTime() throws Exception {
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
        first.pause().stop().destroy();

        assertTrue(PreferenceUtils.getString(app, "302", "").contains("6001"));
        open();
        assertEquals(6001, GoodsState.sectionId);
        assertEquals("1.1 会计概述", GoodsState.sectionName);
    }
}
