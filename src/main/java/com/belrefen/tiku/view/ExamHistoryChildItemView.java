/*
 * Row for one History entry inside an ExamHistory. mPosition picks the entry from getHistories(),
 * so the caller sets the position before binding. The row shows the entry's title and modify time
 * as "yyyy-MM-dd HH:mm", then a continue button for status 0 or a report button otherwise. Clicks
 * go to the UI listener: continue sends 102 with the whole ExamHistory, and report sends 101 with
 * the ExamHistory and the row position.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryChildItemView extends AbsLinearLayout implements
        View.OnClickListener {
    private TextView titleText;
    private TextView timeText;
    private TextView continueBtn;
    private TextView reportBtn;

    /**
     * The parent record, not the single History entry; this is what both click events send.
     */
    private ExamHistory examHistory;
    public ExamHistoryChildItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onClick(View arg0) {
        // Both buttons share this listener, which is registered in onInit, so the view id selects
        // the event.
        switch (arg0.getId()) {
            case R.id.tk_continue_btn://继续答题
            {
                if (mUIEventListener != null) {
                    mUIEventListener.update((short) 102, examHistory);
                }
            }
            break;
            case R.id.tk_report_btn://查看报告
            {
                if (mUIEventListener != null) {
                    // The position is sent with the parent so the receiver can find which History
                    // entry was tapped.
                    mUIEventListener.update((short) 101, examHistory, mPosition);
                }
            }
            break;
        }

    }

    @Override
    protected void onClose() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_paper_title);
        timeText = (TextView) findViewById(R.id.tk_time_text);
        continueBtn = (TextView) findViewById(R.id.tk_continue_btn);
        reportBtn = (TextView) findViewById(R.id.tk_report_btn);
        // Backgrounds are built in code: continue is a solid light blue and report is a
        // three-colour left-to-right gradient, both with 6 dp corners.
        GradientDrawable continueBtnDrawable = new GradientDrawable();
        continueBtnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        continueBtnDrawable.setCornerRadius(6 * DisplayUtil.density);
        continueBtnDrawable.setColor(0xff84c5ff);
        continueBtn.setBackgroundDrawable(continueBtnDrawable);
        GradientDrawable reportBtnDrawable = new GradientDrawable();
        reportBtnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        reportBtnDrawable.setCornerRadius(6 * DisplayUtil.density);
        reportBtnDrawable.setColors(new int[] {0xff8fc3f1, 0xff83b7e6, 0xff75abda});
        reportBtn.setBackgroundDrawable(reportBtnDrawable);

        continueBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        examHistory = (ExamHistory) data;
        // mPosition must be a valid index into getHistories() for this lookup to succeed.
        ExamHistory.History history = examHistory.getHistories().get(mPosition);

        titleText.setText(history.getTitle());
        timeText.setText(CommonUtils.formatTimestampWithPattern(history.getModifyDate(), "yyyy-MM-dd HH:mm"));

        int examStatus = history.getStatus();
        // Exactly one of the two buttons shows: status 0 shows continue, and any other value shows
        // report.
        continueBtn.setVisibility(examStatus == 0 ? View.VISIBLE: View.GONE);
        reportBtn.setVisibility(examStatus == 0 ? View.GONE: View.VISIBLE);

    }

}
