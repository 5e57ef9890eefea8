package com.belrefen.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a screen's content above the soft keyboard: the content view's height follows the visible
 * part of the window (adjustResize does not work for full-screen or translucent windows).
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View content;
    private final FrameLayout.LayoutParams params;
    private int lastHeight;

    private KeyboardHelper(View content) {
        this.content = content;
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void attach(Activity activity) {
        FrameLayout frame = activity == null ? null : (FrameLayout) activity.findViewById(android.R.id.content);
        if (frame != null && frame.getChildCount() > 0) {
            new KeyboardHelper(frame.getChildAt(0));
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        if (visible == lastHeight) {
            return;
        }
        int full = content.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is up.
        params.height = full - visible > full / 4 ? visible : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastHeight = visible;
    }
}
