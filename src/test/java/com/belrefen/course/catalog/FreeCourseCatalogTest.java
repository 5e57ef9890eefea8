package com.belrefen.course.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrefen.activity.CourseDetailActivity;
import com.belrefen.activity.GoodsActivity;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.course.CourseTests;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.goods.model.Goods;
import com.belrefen.media.MediaItem;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.FullScreenMediaActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free course catalogue as the home screen's free course opens it (GoodsActivity KEY 25). */
@RunWith(RobolectricTestRunner.class)
public class FreeCourseCatalogTest {

    private static final StubServer server = CourseTests.server();

    @Before
    public void setUp() throws Exception {
        CourseTests.loggedIn();
    }

    /** Opens course 301's catalogue and waits for its chapters. */
    public static FragmentActivity openCatalogue(long courseId, String subjectId) throws Exception {
        CourseInfo info = new CourseInfo();
        info.setId(courseId);
        info.setSubjectId(subjectId);
        CourseDownloadCache.getInstance().setCourseInfo(info);
        Goods goods = new Goods();
        goods.setId(101);
        goods.setTitle("会计基础免费入门课");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("KEY", (short) 25).putExtra("goods", goods);
        FragmentActivity screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        CourseTests.waitFor(() -> list(screen).getExpandableListAdapter() != null);
        return screen;
    }

    public static ExpandableListView list(Activity screen) {
        return screen.findViewById(R.id.gen_empty_data_container);
    }

    /** Taps the play area of a class hour row. */
    public static void tapHour(Activity screen, int chapter, int hour) {
        ExpandableListView list = list(screen);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getChildView(chapter, hour, false, null, list).findViewById(R.id.ke_play_video).performClick();
    }

    @Test
    public void tappedHourPlaysWithItsChapterAsPlayList() throws Exception {
        Activity screen = openCatalogue(301, "31");
        assertEquals(2, list(screen).getExpandableListAdapter().getGroupCount());

        tapHour(screen, 0, 1);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenMediaActivity.class.getName(), next.getComponent().getClassName());
        List<MediaItem> playList = PlayerManager.getInstance().playList;
        assertEquals(3, playList.size());
        assertEquals(1, PlayerManager.getInstance().getCurrentIndex());
        assertEquals("1.2 负债的计量", playList.get(1).getTitle());
    }

    @Test
    public void playListMarksTheFirstHourOfTheChapter() throws Exception {
        Activity screen = openCatalogue(301, "31");

        tapHour(screen, 0, 1);

        List<MediaItem> playList = PlayerManager.getInstance().playList;
        assertTrue(playList.get(0).showChapter);
        assertFalse(playList.get(1).showChapter);
    }

    @Test
    public void selectAllOfflineBeforeTheCatalogueLoadedDoesNothing() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        CourseInfo info = new CourseInfo();
        info.setId(301L);
        info.setSubjectId("31");
        CourseDownloadCache.getInstance().setCourseInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("KEY", (short) 25).putExtra("goods", new Goods());
        FragmentActivity screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();

        screen.findViewById(R.id.gen_btn_topright).performClick();
        TextView selectAll = screen.findViewById(R.id.tv_bottom_btn_all_select);
        selectAll.performClick();

        assertEquals(screen.getString(R.string.cho_all), selectAll.getText().toString());
        assertNull(list(screen).getExpandableListAdapter());
    }

    @Test
    public void catalogueWithTheCourseCacheEmptyCloses() {
        CourseDownloadCache.getInstance().setCourseInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("KEY", (short) 25).putExtra("goods", new Goods());
        assertTrue(Robolectric.buildActivity(GoodsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void lockedHourStaysLocked() throws Exception {
        FragmentActivity screen = openCatalogue(301, "31");

        tapHour(screen, 0, 2);
        CourseTests.settle();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0) instanceof DialogBuilder);
    }

    @Test
    public void boughtCourseOpensEveryHour() throws Exception {
        Activity screen = openCatalogue(302, "32");

        tapHour(screen, 0, 1);

        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, PlayerManager.getInstance().getCurrentIndex());
    }

    @Test
    public void bottomBarOffersTheFullCourseAndTheConsultChat() throws Exception {
        FragmentActivity screen = openCatalogue(301, "31");
        android.app.Application router = org.robolectric.RuntimeEnvironment.getApplication();

        screen.findViewById(R.id.tv_get_entirely_videos).performClick();
        CourseTests.waitFor(() -> shadowOf(router).peekNextStartedActivity() != null);
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        Goods goods = next.getParcelableExtra("goods");
        assertEquals(101, goods.getId());
        assertEquals("会计基础免费入门课", goods.getTitle());

        // The consult chat is not part of this build: its stand-in only tells the user so.
        screen.findViewById(R.id.fl_consult).performClick();
        assertEquals("在线咨询暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coursesWithAsManyLearnersSortAsEqual() throws Exception {
        CourseInfo.sortType = 1;
        CourseInfo a = new CourseInfo(new JSONObject().put("studentsNum", 30));
        CourseInfo b = new CourseInfo(new JSONObject().put("studentsNum", 30));
        CourseInfo more = new CourseInfo(new JSONObject().put("studentsNum", 90));

        assertEquals(0, a.compareTo(b));
        assertEquals(-1, more.compareTo(a));
        assertEquals(1, a.compareTo(more));
    }
}
