/*
 * Group header row for an ExamHistory, showing its title and buttons chosen by status. Status 0
 * shows the continue button and an outlined unfinished marker. Any other status shows redo and
 * report. onInit builds the rounded button backgrounds in code and registers clicks for redo and
 * continue only. Redo sends event 100 and continue sends 102, each with the bound ExamHistory.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryGroupItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView redoBtn;
	private TextView reportBtn;
	private TextView continueBtn;
	private TextView unfinishedBtn;
	/**
	 * Set by onSetData and sent with both click events.
	 */
	private ExamHistory examHistory;

	public ExamHistoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onClick(View v) {
		// Each case returns early when no UI listener is attached, so clicks are dropped until one
		// is set.
		switch (v.getId()) {
		//重做
		case R.id.tk_redo_btn:
			if (mUIEventListener == null) {
				return;
			}
			mUIEventListener.update((short) 100, examHistory);
			break;
			case R.id.tk_continue_btn:
				if (mUIEventListener == null) {
					return;
				}
				mUIEventListener.update((short) 102, examHistory);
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
		redoBtn = (TextView) findViewById(R.id.tk_redo_btn);
		continueBtn = (TextView) findViewById(R.id.tk_continue_btn);
		reportBtn = (TextView) findViewById(R.id.tk_report_btn);
		unfinishedBtn = (TextView) findViewById(R.id.tk_unfinished_btn);
		//继续答题
		GradientDrawable continueBtnDrawable = new GradientDrawable();
		continueBtnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		// The first two buttons get a 6 dp float radius; the last two cast it to whole pixels.
		continueBtnDrawable.setCornerRadius(6 * DisplayUtil.density);
		continueBtnDrawable.setColor(0xff84c5ff);
		continueBtn.setBackgroundDrawable(continueBtnDrawable);
		//查看报告
		GradientDrawable reportBtnDrawable = new GradientDrawable();
		reportBtnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		reportBtnDrawable.setCornerRadius(6 * DisplayUtil.density);
		reportBtnDrawable.setColors(new int[] {0xff8fc3f1, 0xff83b7e6, 0xff75abda});
		reportBtn.setBackgroundDrawable(reportBtnDrawable);
		//未完成
		GradientDrawable unFinishedbtnDrawable = new GradientDrawable();
		unFinishedbtnDrawable.setCornerRadius((int) (6 * DisplayUtil.density));
		// The unfinished marker is only outlined, with a 2 px stroke in the app's main colour and
		// no fill.
		unFinishedbtnDrawable.setStroke(2, getResources().getColor(R.color.app_main_color));
		unfinishedBtn.setBackgroundDrawable(unFinishedbtnDrawable);
		//重做btn
		GradientDrawable redoBtnDrawable = new GradientDrawable();
		redoBtnDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		redoBtnDrawable.setCornerRadius((int) (6 * DisplayUtil.density));
		// A lighter blue gradient than the report button's, running left to right.
		int[] redoGradientColors =
				new int[] { 0xffb1d5f6, 0xffabcfef, 0xffa1c6e7 };
		redoBtnDrawable.setColors(redoGradientColors);
		redoBtn.setBackgroundDrawable(redoBtnDrawable);

		redoBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		examHistory = (ExamHistory) data;
		titleText.setText(examHistory.getTitle());
		int examStatus = examHistory.getStatus();
		// The four visibilities split into two pairs. For example, status 1 shows redo and report
		// and hides continue and unfinished; status 0 does the reverse.
		redoBtn.setVisibility(examStatus == 0 ? View.GONE : View.VISIBLE);
		reportBtn.setVisibility(examStatus == 0 ? View.GONE : View.VISIBLE);
		continueBtn.setVisibility(examStatus == 0 ? View.VISIBLE : View.GONE);
		unfinishedBtn.setVisibility(examStatus == 0 ? View.VISIBLE : View.GONE);
	}
}
