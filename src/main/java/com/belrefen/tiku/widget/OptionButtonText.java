package com.belrefen.tiku.widget;

import android.content.Context;
import android.widget.CompoundButton;

/** The text of an option beside its letter button; a tap on it chooses the option too. */
public class OptionButtonText extends OptionCompound {

    public interface OnOptionStatusChangedListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private OnOptionStatusChangedListener listener;

    public OptionButtonText(Context context) {
        super(context);
        setTextSize(16);
    }

    public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    void notifyChange() {
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked());
        }
    }
}
