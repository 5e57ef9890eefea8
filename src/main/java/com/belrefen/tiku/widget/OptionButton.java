package com.belrefen.tiku.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.belrefen.tiku.R;

/** The letter (or judge text) button of an option. */
public class OptionButton extends OptionCompound {

    public interface OnOptionStatusChangedListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private OnOptionStatusChangedListener listener;

    public OptionButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.tk_option_btn_size);
        setMinWidth(size);
        setMinHeight(size);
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
