/*
 * Binds the row like its parent, then replaces the title with the point's rate as a percentage,
 * followed by the title on a second line.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

public class KnowledgePercentItemView extends KnowledgeItemView {

	public KnowledgePercentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetData(Object data) {
		super.onSetData(data);
		// Example: rate 75 with title "Algebra" shows "75%" on one line and "Algebra" below it; a
		// rate of 0 shows "0%" the same way.
		if (knowLedgePoint != null) {
			if (knowLedgePoint.getRate() == 0) {
				titleText.setText("0%" + "\n" + knowLedgePoint.getTitle());
			} else {
				titleText.setText(knowLedgePoint.getRate() + "%\n"
						+ knowLedgePoint.getTitle());
			}
		}

	}
}
