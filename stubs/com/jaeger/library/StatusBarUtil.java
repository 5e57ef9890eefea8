// Stand-in for StatusBarUtil 1.5 (com.jaeger.library.StatusBarUtil): lays the activity's content
// under a transparent status bar, keeping the content clear of it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /** Fully transparent status bar over the content. */
    public static void setTransparent(Activity activity) {
        setStatusBar(activity, Color.TRANSPARENT);
    }

    private static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            ViewGroup root = content.getChildAt(0) instanceof ViewGroup ? (ViewGroup) content.getChildAt(0) : null;
            if (root != null) {
                root.setFitsSystemWindows(true);
                root.setClipToPadding(true);
            }
        }
    }
}
