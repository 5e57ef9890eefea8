package com.belrefen.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belrefen.account.model.Subject;

import java.util.List;

/**
 * Screen density, app version and channel, filled once by {@link #init(Context)} at start.
 */
public class DisplayUtil {

    public static float density = 1f;
    public static String versionName = "";
    public static int versionCode;
    public static String channel = "";
    public static List<Subject> subjects;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
    }
}
