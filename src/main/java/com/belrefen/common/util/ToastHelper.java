package com.belrefen.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context.
 */
public class ToastHelper {

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(String message) {
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void show(int resId) {
        show(context.getString(resId));
    }
}
