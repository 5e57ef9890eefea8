package com.belrefen.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon tone. The flag asks for dark icons (for light title bars).
 */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity, boolean darkIcons, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Transparent status bar over the window background. */
    public static void apply(Activity activity, boolean darkIcons) {
        setStatusBar(activity, darkIcons, Color.TRANSPARENT);
    }

    public static void init(Activity activity) {
        apply(activity, true);
    }

    public static void setup(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setTransparent(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setTranslucent(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }

    public static void setLightMode(Activity activity, boolean darkIcons) {
        apply(activity, darkIcons);
    }
}
