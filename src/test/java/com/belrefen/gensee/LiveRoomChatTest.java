package com.belrefen.gensee;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zqcy.GenseeLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public chat of the live room on the Gensee stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {

    private Activity room;

    @Before
    public void setUp() {
        com.belrefen.account.model.User.me().logout(RuntimeEnvironment.getApplication()); // a guest
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenseeLiveActivity.class).putExtra("room_id", 1234);
        room = Robolectric.buildActivity(GenseeLiveActivity.class, intent).setup().get();
    }

    private void send(String text) {
        ((EditText) room.findViewById(R.id.gs_chat_edit)).setText(text);
        room.findViewById(R.id.gs_tv_send_msg).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void aSentMessageShowsOnceWithTheSendersName() {
        send("大家好");
        ListView list = room.findViewById(R.id.gs_chat_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.gs_tv_user_name)).getText().toString().startsWith("游客"));
        assertEquals("大家好", ((TextView) row.findViewById(R.id.gs_tv_chat_content)).getText().toString());
    }

    @Test
    public void aRoomThatCannotBeJoinedClosesWithItsLoadingDialog() {
        Intent loading = shadowOf(room).getNextStartedActivity();
        assertEquals("正在进入直播间…", loading.getStringExtra("TXT"));
        Activity dialog = Robolectric.buildActivity(com.belrefen.common.framework.CustDialogActivity.class, loading).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the stand-in room can't connect
        assertTrue(room.isFinishing());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aBlankMessageIsNotSent() {
        send("   ");
        assertEquals(0, ((ListView) room.findViewById(R.id.gs_chat_list)).getAdapter().getCount());
    }

    @Test
    public void theFaceButtonShowsEmoticonsAndAChosenOneGoesIntoTheMessageBox() {
        ((GenseeLiveActivity) room).onJoin(com.gensee.player.OnPlayListener.JOIN_OK); // as the live SDK reports a joined room
        ShadowLooper.idleMainLooper();
        View write = room.findViewById(R.id.gs_tv_hint_write_msg);
        assertTrue(write.isEnabled());
        write.performClick();
        View panel = room.findViewById(R.id.gs_vp_group);
        assertEquals(View.GONE, panel.getVisibility());
        room.findViewById(R.id.gs_iv_face).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ShadowLooper.idleMainLooper();
        ViewPager pages = room.findViewById(R.id.gs_vp_face);
        GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.gs_gv_face);
        String face = (String) grid.getAdapter().getItem(0);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(face, ((EditText) room.findViewById(R.id.gs_chat_edit)).getText().toString());
    }
}
