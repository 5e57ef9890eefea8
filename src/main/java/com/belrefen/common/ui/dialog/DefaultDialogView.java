package com.belrefen.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Root view of the dialog layouts of CustDialogActivity (id gp_root). It fills the message
 * (dialog_msg_text) and button texts from the intent (TXT, BTN_YES, BTN_NO), reports the buttons
 * to the callback and closes its activity.
 */
public class DefaultDialogView extends RelativeLayout implements View.OnClickListener {

    /** Tells this dialog from the others. */
    public final long token = System.nanoTime();

    private DialogCallback callback;
    private long callbackTime;
    private boolean canTouchOutsideDismiss = true;

    public DefaultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setData(Intent intent) {
        onInit(intent);
    }

    /** Fills the views from the intent; layouts with other views extend this. */
    protected void onInit(Intent intent) {
        setText(R.id.dialog_msg_text, intent.getStringExtra("TXT"));
        setText(R.id.dialog_confirm, intent.getStringExtra("BTN_YES"));
        setText(R.id.dialog_cancel, intent.getStringExtra("BTN_NO"));
        listen(R.id.dialog_confirm);
        listen(R.id.dialog_cancel);
        // A touch on the dimmed area around the body.
        setOnClickListener(this);
        View body = findViewById(R.id.gp_body);
        if (body != null) {
            body.setClickable(true);
        }
    }

    private void setText(int id, String text) {
        View v = findViewById(id);
        if (text != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    private void listen(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    public final void setCallback(DialogCallback callback, long time) {
        this.callback = callback;
        this.callbackTime = time;
    }

    public final void setCanTouchOutsideDismiss(boolean dismiss) {
        canTouchOutsideDismiss = dismiss;
    }

    /** BACK closes the dialog unless outside touches are set not to. */
    public boolean canBack() {
        return canTouchOutsideDismiss;
    }

    public final void sendMessage(int action) {
        if (callback != null) {
            callback.onEvent(action, 0, callbackTime);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_confirm) {
            close(-1021, id);
        } else if (id == R.id.dialog_cancel) {
            close(-1022, id);
        } else if (v == this && canTouchOutsideDismiss) {
            close(-1023, 0);
        }
    }

    private void close(int action, int id) {
        DialogCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onEvent(action, id, callbackTime);
            cb.onEvent(-1024, id, callbackTime);
        }
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /** The hosting activity is pausing; nothing to stop here. */
    public void onHostPause() {
    }

    public void release() {
        callback = null;
        // The activity posts itself to close a hint later.
        if (getContext() instanceof Runnable) {
            removeCallbacks((Runnable) getContext());
        }
    }
}
