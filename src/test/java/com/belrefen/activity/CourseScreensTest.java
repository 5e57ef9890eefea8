package com.belrefen.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belrefen.course.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belrefen.activity.GoodsActivityTest.login;
import static com.belrefen.activity.GoodsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

/** Course list of a goods package. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((ZqcyApplication) app).initSdks();
        login(app, 1001, "sq1001");
    }

    @Test
    public void courseListShowsThePackagesCourses() throws Exception {
        Intent intent = new Intent(app, CourseListActivity.class).putExtra("goods_id", 102L);
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
