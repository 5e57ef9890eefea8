package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.listener.UIEventListener;

/**
 * List item view: finds its children in onInit (run before the first data), shows data in
 * onSetData and releases in onClose (when detached).
 */
public abstract class AbsRelativeLayout extends RelativeLayout {

    protected Context mContext;
    protected UIEventListener listener;
    protected int mPosition;
    private boolean initialized;

    public AbsRelativeLayout(Context context) {
        super(context);
        mContext = context;
    }

    public AbsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onClose();
    }
}
