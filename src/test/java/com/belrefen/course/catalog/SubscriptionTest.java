package com.belrefen.course.catalog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.course.CourseTests;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.model.SubscribeBean;
import com.ixberix.tiku.zqcy.CourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Subscription columns in CourseActivity: the user's list (KEY 275) and a column (KEY 276). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static final StubServer server = CourseTests.server();

    @Before
    public void setUp() throws Exception {
        CourseTests.loggedIn();
    }

    private static Activity open(short key, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("KEY", key);
        return Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
    }

    @Test
    public void myListOpensTheColumnAndSubscribingCounts() throws Exception {
        CourseDownloadCache.getInstance().allSubscribe = false;
        Activity list = open((short) 275, new Intent());
        ListView rows = list.findViewById(R.id.gen_empty_data_container);
        CourseTests.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        SubscribeBean column = (SubscribeBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals("每日财经早读", column.getName());

        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.my_subscribe_item_rl).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(CourseActivity.class, next).setup().get();
        TextView people = details.findViewById(R.id.subscribe_column_details_people_num);
        CourseTests.waitFor(() -> people.getText().length() > 0);
        assertEquals("1人订阅", people.getText().toString());
        ListView parts = details.findViewById(R.id.subscribe_column_details_lv);
        assertEquals(2, parts.getAdapter().getCount() - parts.getHeaderViewsCount());

        details.findViewById(R.id.subscribe_column_details_subscribe_btn).performClick();
        CourseTests.waitFor(() -> people.getText().toString().equals("0人订阅"));
        assertEquals("0人订阅", people.getText().toString());
        TextView button = details.findViewById(R.id.subscribe_column_details_subscribe_btn);
        assertEquals("订阅", button.getText().toString());
    }
}
