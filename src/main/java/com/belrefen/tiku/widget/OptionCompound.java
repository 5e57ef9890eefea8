package com.belrefen.tiku.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * A checkable option of a question. Only a tap tells the listener (setChecked does not), so the
 * container can set its buttons while it handles a tap. After the answer is shown setCheckedStatus
 * marks it: 0 not chosen, 1 right but missed, 2 chosen wrongly, 3 chosen rightly.
 */
abstract class OptionCompound extends CompoundButton {
    private static final int[] RESULT_COLORS = {0xFF333333, 0xFF4CAF50, 0xFFE62E04, 0xFF4CAF50};
    private String option;

    OptionCompound(Context context) {
        super(context);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Tells the listener of a tap. */
    abstract void notifyChange();

    @Override
    public void toggle() {
        super.toggle();
        notifyChange();
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    /** 0 or 1 while answering (single or multiple choice), 2 or 4 once the answer is shown. */
    public void setStatus(int status) {
        if (status < 2) {
            setTextColor(RESULT_COLORS[0]);
        }
    }

    public void setCheckedStatus(int checkedStatus) {
        setChecked(checkedStatus >= 2);
        setTextColor(RESULT_COLORS[checkedStatus]);
    }
}
