/*
 * Row for a knowledge point, showing its title, an oval tag whose colour cycles with the row
 * position, and an optional button. Clicking the button sends event 1 with the point to the UI
 * listener. The button may be absent from the inflated layout, so it is only wired when found.
 * Subclasses reuse titleText and knowLedgePoint after binding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class KnowledgeItemView extends AbsLinearLayout implements
		View.OnClickListener {

	protected TextView titleText;

	private Button button;

	protected AbilityDetail.KnowledgePoint knowLedgePoint;

	private View tagView;

	/**
	 * Six ARGB fill colours chosen by mPosition % 6.
	 */
	private static final int[] colors = { 0xffe8f4fb, 0xffd2e8fa, 0xffbcddf7,
			0xff9bcaf3, 0xff9bc5f3, 0xffffffff };

	public KnowledgeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tk_knowledge_btn:
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1, knowLedgePoint);
			}
			break;

		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		tagView = findViewById(R.id.tk_item_tag);
		titleText = (TextView) findViewById(R.id.tk_knowledge_title_text);
		button = (Button) findViewById(R.id.tk_knowledge_btn);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	protected void onSetData(Object data) {
		knowLedgePoint = (AbilityDetail.KnowledgePoint) data;
		// A new drawable for every bind, so rows never share or keep an earlier stroke.
		GradientDrawable tagDrawable = new GradientDrawable();
		tagDrawable.setShape(GradientDrawable.OVAL);
		// Rows 0, 6, 12 and so on take colors[0] plus a 3 px outline in colors[1]. Row 7 takes
		// colors[1] with no outline.
		if (mPosition % colors.length == 0) {
			tagDrawable.setStroke(3, colors[1]);
		}
		tagDrawable.setColor(colors[mPosition % colors.length]);
		tagDrawable.setCornerRadius(4);
		tagView.setBackgroundDrawable(tagDrawable);
		titleText.setText(knowLedgePoint.getTitle());
	}
}
