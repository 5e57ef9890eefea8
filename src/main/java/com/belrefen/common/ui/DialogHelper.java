package com.belrefen.common.ui;

import android.app.Activity;

/**
 * Dialog activities open without the window transition.
 */
public class DialogHelper {

    public static void onDialogStarted(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
