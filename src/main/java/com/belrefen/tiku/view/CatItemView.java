/*
 * Binds a Category to a list row with its title, exam rate, question count and a study progress
 * bar with its percentage. The row's container is marked selected when its title equals the one
 * given to setTitleTv. If no title was given, the selected state is left as it was. The progress
 * area is hidden when the rate is zero or less, or when the shared ExamHolder sort type is 11.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CatItemView extends AbsLinearLayout {
    private TextView titleText;
    private LinearLayout container;
    private TextView percentText;
    private RelativeLayout rateLayout;
    private ProgressBar studyProgress;
    private TextView studyPercentText;
    private TextView chapterNumText;
    /**
     * Title of the row to highlight. While it is null, onSetData does not touch the container's
     * selected state.
     */
    private String selectedTitle;

    public CatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_cat_title);
        container = (LinearLayout) findViewById(R.id.ll);
        percentText = (TextView) findViewById(R.id.tk_percent_text);
        rateLayout = (RelativeLayout) findViewById(R.id.tk_rate_layout);
        studyProgress = (ProgressBar) findViewById(R.id.tk_study_percent_progress);
        studyPercentText = (TextView) findViewById(R.id.tk_study_percent_text);
        chapterNumText = (TextView) findViewById(R.id.tk_chapter_num_text);
    }

    @Override
    protected void onSetData(Object data) {
        Category v = (Category) data;
        // Both branches set the state explicitly, so a rebound row loses an old highlight once a
        // title has been given.
        if(selectedTitle!=null){
            if (selectedTitle.equals(v.getTitle())) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }
        }

        titleText.setText(v.getTitle());
        percentText.setText(v.getExamRate() + "%");
        chapterNumText.setText(v.getNum() + "题");
        // The same value drives both the bar and the label; for example, 40 gives progress 40 and
        // the text "40%".
        int useTime = v.getRate();

        if (useTime > 0) {
            // Under sort type 11 the area is hidden even with a positive rate, but the bar and
            // text below are still updated.
            if (ExamHolder.getInstance().sortType == 11) {
                rateLayout.setVisibility(View.INVISIBLE);
            } else {
                rateLayout.setVisibility(View.VISIBLE);
            }
            studyProgress.setProgress(useTime);
            studyPercentText.setText(useTime + "%");
        } else {
            rateLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Read only inside onSetData, so it has to be set before the row's data is bound for the
     * highlight to apply.
     */
    public void setTitleTv(String tag) {
        this.selectedTitle = tag;
    }

}
