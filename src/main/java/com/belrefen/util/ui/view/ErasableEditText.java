/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is
 * focused, enabled and holds text, and empties the text when a touch is released over that icon.
 * The icon comes from the resource given to setResID, or else from the right compound drawable
 * present at construction. Text and focus changes both recompute visibility through
 * setClearIconVisible, which records the shown icon's width so onTouchEvent knows the hit zone. An
 * optional listener gets code 5 before each text change and 3 or 4 after it.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrefen.util.ui.listener.CategoryBarListener;

/**
 * 可多一图标清除文本的输入框。 图标默认取右侧的 compound drawable,或使用 {@link #setResID(int)}设置
 */
public class ErasableEditText extends AppCompatEditText implements TextWatcher {

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// iconResId is still 0 here, so initClearIcon adopts the right compound drawable from the
		// layout attributes.
		addTextChangedListener(this);
		initClearIcon();
	}

	private Drawable clearIcon;
	private int clearIconWidth;
	private int iconResId;

	private void initClearIcon() {
		if (iconResId != 0) {
			if (clearIcon == null) {
				clearIcon = getResources().getDrawable(iconResId);
			}
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		} else {
			// Index 2 is the right slot in the left, top, right, bottom order.
			clearIcon = getCompoundDrawables()[2];
			if (clearIcon != null) {
				clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
			}
		}

		// Starts hidden; clearIcon stays held even while removed from the slot, so it can be shown
		// again later.
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		if (clearIcon != null) {
			Drawable[] compoundDrawables = getCompoundDrawables();
			Drawable right;
			if (visible && getText().toString().length() > 0) {
				right = clearIcon;
				// A width of 0 means hidden, and onTouchEvent then skips its hit test.
				clearIconWidth = clearIcon.getIntrinsicWidth();
			} else {
				right = null;
				clearIconWidth = 0;
			}
			compoundDrawables[2] = right;
			setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2],
					compoundDrawables[3]);
		} else {
			clearIconWidth = 0;
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0 && hasFocus() && isEnabled());
		if (eventListener != null) {
			// 3: text present, 4: text empty
			eventListener.onEvent(this, s.length() > 0 ? 3 : 4);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (eventListener != null) {
			eventListener.onEvent(this, 5);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// nothing to do
	}

	@Override
	protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0 && isEnabled());
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		if (isFocused() && isEnabled() && clearIconWidth > 0) {
			int x = (int) event.getX();
			int rpad = getPaddingRight();

			// With a width of 500, an icon width of 48 and a right padding of 20, the zone is 432
			// < x < 490.
			if (x > getWidth() - clearIconWidth - rpad && x < getWidth() - (rpad >> 1)) {
				// DOWN and MOVE inside the zone are also consumed, but only UP clears the text.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}

				return true;
			}

		}

		return super.onTouchEvent(event);
	}

	private CategoryBarListener eventListener;

	public final void setEventListener(CategoryBarListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * set right clear icon res
	 * 
	 * @param resID drawable resource id of the clear icon
	 */
	public final void setResID(int resID) {
		iconResId = resID;
		// Dropping the old drawable forces initClearIcon to load the new id.
		clearIcon = null;
		initClearIcon();
	}
}
