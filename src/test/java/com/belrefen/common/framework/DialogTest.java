package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialog activity and the confirm dialog fragment as screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final List<int[]> events = new ArrayList<>();

    private CustDialogActivity open(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the dialog activity was started", intent);
        ActivityController<CustDialogActivity> c = Robolectric.buildActivity(CustDialogActivity.class, intent).setup();
        return c.get();
    }

    @Test
    public void confirmShowsTextAndReportsTheChoiceOnce() {
        Activity host = Robolectric.setupActivity(Activity.class);
        long time = CustDialogActivity.setDialogCallback((action, id, param) -> events.add(new int[]{action, id, (int) param}));
        CustDialogActivity.showCustomConfirm(host, "删除下载?", "删除", "保留", true);
        CustDialogActivity dialog = open(host);

        assertEquals("删除下载?", ((TextView) dialog.findViewById(R.id.dialog_msg_text)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());
        assertEquals("保留", ((TextView) dialog.findViewById(R.id.dialog_cancel)).getText().toString());
        // Shown (-1025), then the confirm button (-1021) with the time setDialogCallback gave, then closed (-1024).
        dialog.findViewById(R.id.dialog_confirm).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(3, events.size());
        assertEquals(-1025, events.get(0)[0]);
        assertEquals(-1021, events.get(1)[0]);
        assertEquals(R.id.dialog_confirm, events.get(1)[1]);
        assertEquals((int) time, events.get(1)[2]);
        assertEquals(-1024, events.get(2)[0]);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void nextDialogDoesNotInheritTheCallbackAndReplacesTheFirst() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CustDialogActivity.setDialogCallback((action, id, param) -> events.add(new int[]{action}));
        CustDialogActivity.showAlert(host, "first");
        CustDialogActivity first = open(host);
        CustDialogActivity.showHint(host, R.string.gen_txt_loading);
        CustDialogActivity second = open(host);

        assertTrue(first.isFinishing());
        assertEquals(1, events.size());
        // A hint closes itself after two seconds.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(second.isFinishing());
        assertEquals(1, events.size());
    }

    @Test
    public void hintTimerLeavesTheDialogThatReplacedIt() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CustDialogActivity.showHint(host, R.string.gen_txt_loading);
        CustDialogActivity hint = open(host);
        CustDialogActivity.showWaiting(host, 0);
        CustDialogActivity waiting = open(host);
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(hint.isFinishing());
        assertFalse(waiting.isFinishing());
    }

    @Test
    public void builderDialogHandsBackTimestampAndData() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final Object[][] confirmed = new Object[1][];
        final long[] stamp = new long[1];
        DialogBuilder builder = new DialogBuilder("清空记录?", R.layout.fm_confirm_dialog, "chapter-3");
        builder.setConfirmText("清空").setListener(new DialogBuilder.ConfirmDialogListener() {
            @Override
            public void onConfirm(long timestamp, Object... data) {
                stamp[0] = timestamp;
                confirmed[0] = data;
            }

            @Override
            public void onCancel() {
                events.add(new int[]{0});
            }
        });
        builder.setTimestamp(42L);
        builder.show(host.getSupportFragmentManager());
        host.getSupportFragmentManager().executePendingTransactions();

        View view = builder.getView();
        assertEquals("清空记录?", ((TextView) view.findViewById(R.id.dialog_msg_text)).getText().toString());
        assertEquals("清空", ((TextView) view.findViewById(R.id.dialog_confirm)).getText().toString());
        view.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(42L, stamp[0]);
        assertEquals("chapter-3", confirmed[0][0]);
        assertTrue(events.isEmpty());
    }
}
