/*
 * Lays out an update prompt with titles, a message and either two buttons or one, and reports
 * button taps to a single listener. setTexts must run first because it binds all the views the
 * other setters use. Next, setButtonTexts shows the two-button row, or setSingleBtn shows only the
 * confirm button. Taps map to short codes: done is -1, cancel -2 and confirm -3.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.pay.R;
import com.belrefen.util.ui.listener.UIEventListener;

public class UpdateVersionView extends RelativeLayout implements View.OnClickListener{

    private TextView updateTitleView;
    private TextView contentView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView doneButton;
    private TextView confirmButton;
    private UIEventListener listener;
    private LinearLayout updateLayout;

    public UpdateVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the content view so callers can adjust it further. Needs setTexts to have bound it.
     */
    public TextView setContentGravity(int gravity) {
        contentView.setGravity(gravity);
        return contentView;
    }

    /**
     * str1 labels cancel and str2 labels done; both are string resource ids. The single confirm
     * button is hidden.
     */
    public void setButtonTexts(int str1, int str2) {
        updateLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        doneButton.setText(str2);
        cancelButton.setText(str1);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTexts(String updateTitle, String title, String content) {
        // The update title and update layout ids come from the app's R; the other ids come from
        // the pay module's R.
        contentView = (TextView) findViewById(R.id.tv_content);
        updateTitleView = (TextView) findViewById(com.ixberix.tiku.zqcy.R.id.tv_update_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        doneButton = (TextView) findViewById(R.id.btn_done);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        updateLayout = (LinearLayout) findViewById(com.ixberix.tiku.zqcy.R.id.ll_update);
        // A null or empty text leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(updateTitle)) {
            updateTitleView.setText(updateTitle);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnListener supplies a listener.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_done:
                listener.update((short) -1);
                break;
            case R.id.btn_cancel:
                listener.update((short) -2);
                break;
            case R.id.btn_confirm:
                listener.update((short) -3);
                break;
        }
    }

    public void setOnListener(UIEventListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the two-button row and shows only confirm. str1 is a string resource id.
     */
    public void setSingleBtn(int str1) {
        updateLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(str1);
        confirmButton.setOnClickListener(this);

    }
}
