/*
 * Thin wrappers that pass analytics events to the inherited onEvent, with either a single label or
 * a parameter map.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class EventReporter extends StatisticsUtil {
    public static final String[] placeholders = new String[]{"", "",
            ""};


    public static final void reportEvent(Context context, String id, String label) {
        onEvent(context, id, label);
    }

    public static final void reportEvent(Context context, String id, Map<String, String> params) {
        onEvent(context, id, params);
    }

    /**
     * Puts paperId under "gen_id" and the title under "title" in a new map before passing it on.
     */
    public static final void reportEvent(final Context activity,
                                          final String id, final String title, long paperId) {
        Map<String, String> params = new ArrayMap<>();
        params.put("gen_id", String.valueOf(paperId));
        params.put("title", title);
        onEvent(activity, id, params);
    }

}
