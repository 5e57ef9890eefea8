/*
 * Shows an ExamHistory's title in a row, along with either its submit time or a status image.
 * Status 1 hides the image and shows the formatted submit time. Any other status shows the image
 * and empties the time text.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryItem extends AbsLinearLayout {

	private ImageView statusImg;

	private TextView titleText;

	private TextView timeText;

	public ExamHistoryItem(Context context) {
		super(context);
	}

	public ExamHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamHistoryItem(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onInit() {
		statusImg = (ImageView) findViewById(R.id.tk_exam_status_img);
		titleText = (TextView) findViewById(R.id.tk_exam_title_text);
		timeText = (TextView) findViewById(R.id.tk_exam_time_text);
	}

	@Override
	protected void onSetData(Object data) {
		ExamHistory v = (ExamHistory) data;
		titleText.setText(v.getTitle());
		// Every branch sets both the image visibility and the text, so a rebound row never keeps a
		// time from earlier data.
		if (v.getStatus() == 1) {
			statusImg.setVisibility(View.GONE);
			timeText.setText(CommonUtils.formatTimestamp(v.getSubTime()));
		} else {
			statusImg.setVisibility(View.VISIBLE);
			timeText.setText("");
		}
	}

}
