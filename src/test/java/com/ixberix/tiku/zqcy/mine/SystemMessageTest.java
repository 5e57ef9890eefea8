package com.ixberix.tiku.zqcy.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.util.misc.PreferenceUtils;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import server.Store;
import server.StubServer;

/** System messages (/mine/system_message): the student's list from the server, opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startShared();
    }

    @Test
    public void listShowsTheStudentsMessagesAndOpeningOneMarksItRead() throws Exception {
        Application app = signIn(7);

        MessageNotificationActivity screen = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_message_notification);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("您报名的会计实务直播课今晚八点开始", ((TextView) first.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_msg_count).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_no_message).getVisibility());

        first.findViewById(R.id.rl_msg_notification).performClick();

        assertEquals(View.GONE, first.findViewById(R.id.tv_msg_count).getVisibility());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixberix.tiku.zqcy.WebViewActivity", page.getComponent().getClassName());
        Map<String, Object> row = StubServer.startShared().store.find("start_messages", Store.eq("id", 1)).get(0);
        assertEquals("1", Store.text(row.get("is_read")));
    }

    private static Application signIn(int studentId) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "PRIVACY_POLICY_AGREE", true);
        ZqcyApplication.getInstance().initSdks();
        User user = new User();
        user.setStudentId(studentId);
        user.setSessionId("s" + studentId);
        user.setSheQunStudentId("" + studentId);
        User.me().login(app, user);
        return app;
    }

    private static void addMessages(int from, int to) throws Exception {
        Store store = StubServer.startShared().store;
        List<Map<String, Object>> table = store.table("start_messages");
        synchronized (store) {
            for (int id = from; id <= to; id++) {
                table.add(Store.map("id", id, "student_id", "9", "type", 0, "content", "消息" + id,
                        "url", "https://m.example.org/notice/" + id, "updated_time", "2024-03-02 09:00", "is_read", 0));
            }
        }
    }

    @Test
    public void pullingUpAgainAfterTheLastPageLoadsMessagesAddedSince() throws Exception {
        signIn(9);
        addMessages(901, 910);

        MessageNotificationActivity screen = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_message_notification);
        assertEquals(10, list.getAdapter().getItemCount());
        screen.onRefresh(null, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(10, list.getAdapter().getItemCount());

        addMessages(911, 912);
        screen.onRefresh(null, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
