/*
 * Keeps home-page ad display state in the private "home_ad_display" shared preferences: a show
 * count stored under a key built from the static displayKey, and a shown flag for each ad id.
 * Writes go through apply(), so they are queued rather than written at once. A null context in the
 * save methods falls back to the application instance's context, but isAdShown has no such
 * fallback.
 */
package com.belrefen.util.ad;

import android.content.Context;

import com.ixberix.tiku.zqcy.ZqcyApplication;

/**
 * 记录首页广告显示周期标记
 */
public class AdDisplayUtil {
    /**
     * Suffix appended to "display-" to form the key of the show count, so each distinct value
     * keeps its own count.
     */
    private static int displayKey;

    /**
     * 保存广告显示次数
     */
    public static final void saveDisplayCount(Context context, int showNum) {
        if (context == null) {
            context = ZqcyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE)
            .edit()
            .putInt("display-" + displayKey, showNum)
            .apply();
    }

    public static void saveAdShown(Context cxt, int adId, boolean isShown) {
        if (cxt == null) {
            cxt = ZqcyApplication.getInstance().getApplicationContext();
        }
        cxt.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("ad-id--" + adId, isShown)
            .apply();
    }

    /**
     * Returns false for any id that has never been saved; cxt must be non-null because it is used
     * directly.
     */
    public static boolean isAdShown(Context cxt, int adId) {
        return cxt.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE)
            .getBoolean("ad-id--" + adId, false);
    }
}
