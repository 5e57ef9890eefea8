/*
 * Row for a Paper in a history list, showing its title and submit time as "yyyy.MM.dd   HH:mm:ss"
 * and action buttons chosen by status. Status 0 shows the continue button and the unfinished mark.
 * Any other status shows redo and report. onInit registers all three buttons with this listener.
 * Clicks send code 3 for redo, 2 for report and 1 for continue, each with the bound paper, and are
 * dropped when no UI listener is set.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.DateUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class HistoryPaperItemView extends AbsLinearLayout implements
        View.OnClickListener {

    /**
     * Set by onSetData and passed with every click event, so clicks rely on data having been
     * bound.
     */
    private Paper paper;
    private TextView titleText;
    private TextView dataText;
    private View noFinishView;

    private TextView redoBtn;

    private TextView reportBtn;

    private TextView continueBtn;

    public HistoryPaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onClick(View v) {
        // The view id selects the event code sent to the UI listener.
        switch (v.getId()) {
            case R.id.tk_redo_btn:// 重做
            {
                if (mUIEventListener == null) {
                    return;
                }
                mUIEventListener.update((short) 3, paper);
            }
            break;

            case R.id.tk_report_btn:// 查看报告
            {
                if (mUIEventListener == null) {
                    return;
                }
                mUIEventListener.update((short) 2, paper);
            }
            break;
            case R.id.tk_continue_btn:// 继续做题

            {
                if (mUIEventListener != null) {
                    mUIEventListener.update((short) 1, paper);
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
        dataText = (TextView) findViewById(R.id.tk_paper_data);
        noFinishView = findViewById(R.id.tk_paper_no_finish);/* 未完成标志 */
        // Gives the whole row a white default background from code, in addition to any background
        // set in the layout.
        setBackgroundResource(R.drawable.gen_bg_default_white);

        redoBtn = (TextView) findViewById(R.id.tk_redo_btn);
        reportBtn = (TextView) findViewById(R.id.tk_report_btn);
        continueBtn = (TextView) findViewById(R.id.tk_continue_btn);

        GradientDrawable reportDrawable = new GradientDrawable();
        reportDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Report is a pill with a 20 dp radius and a green-to-cyan gradient; continue is a solid
        // 13 dp rounded shape in the main app colour.
        reportDrawable.setCornerRadius(20 * DisplayUtil.density);
        reportDrawable.setColors(new int[] {0xff5fd6b3, 0xff62c9c8, 0xff65bfdc});
        reportBtn.setBackgroundDrawable(reportDrawable);

        GradientDrawable continueDrawable = new GradientDrawable();
        continueDrawable.setCornerRadius((int) (13 * DisplayUtil.density));
        continueDrawable.setColor(getResources().getColor(R.color.app_main_color));
        continueBtn.setBackgroundDrawable(continueDrawable);

        redoBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);

    }


    @Override
    protected void onSetData(Object data) {
        paper = (Paper) data;
        titleText.setText(paper.getTitle());
        dataText.setText(DateUtils.formatTime(paper.getSubTime(), "yyyy.MM.dd   HH:mm:ss"));
        int examStatus = paper.getStatus();
        // For example, status 0 shows continue and the unfinished mark and hides redo and report;
        // any non-zero status does the reverse.
        redoBtn.setVisibility(examStatus == 0 ? View.GONE : View.VISIBLE);
        reportBtn.setVisibility(examStatus == 0 ? View.GONE : View.VISIBLE);
        continueBtn.setVisibility(examStatus == 0 ? View.VISIBLE : View.GONE);
        /* 未完成标志 */
        noFinishView.setVisibility(examStatus == 0 ? View.VISIBLE : View.GONE);
    }

}
