package com.belrefen.goods.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.goods.model.Goods;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Reports goods and course events to the analytics service.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void track(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Adds the goods id and title to the parameters (a null map starts empty).
     */
    public static void track(Context context, String eventId, Map<String, String> params, Goods goods) {
        Map<String, String> map = new ArrayMap<>();
        if (params != null) {
            map.putAll(params);
        }
        if (goods != null) {
            map.put("goods_id", String.valueOf(goods.getGoodsId()));
            map.put("goods_name", goods.getTitle());
        }
        track(context, eventId, map);
    }
}
