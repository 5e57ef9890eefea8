package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.listener.UIEventListener;

/**
 * List item view: finds its children in onInit (run before the first data), shows data in
 * onSetData and releases in onClose (when detached).
 */
public abstract class AbsLinearLayout extends LinearLayout {

    protected Context mContext;
    protected UIEventListener mUIEventListener;
    protected int mPosition;
    private boolean initialized;

    public AbsLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public AbsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AbsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected abstract void onInit();

    protected abstract void onSetData(Object data);

    protected void onClose() {
    }

    public void setData(Object data, int position) {
        mPosition = position;
        if (!initialized) {
            initialized = true;
            onInit();
        }
        onSetData(data);
    }

    public void setUIEventListener(UIEventListener listener) {
        mUIEventListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onClose();
    }
}
