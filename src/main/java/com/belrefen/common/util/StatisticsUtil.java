package com.belrefen.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Custom events reported to Umeng analytics. The screens call the same three reports under
 * several names.
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void onSimpleEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void record(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void recordEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void trackPage(Context context, String page) {
        onEvent(context, page);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onEventWithValue(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onLabelEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportClick(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void report(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportSimple(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void reportWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    /** The question-bank tab opened ("zhenti" or another tab name). */
    public static void recordTab(Context context, String tab) {
        onEvent(context, "tiku_tab", tab);
    }
}
