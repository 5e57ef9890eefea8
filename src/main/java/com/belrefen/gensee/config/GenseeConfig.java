package com.belrefen.gensee.config;

import android.content.Context;

import com.gensee.chat.gif.SpanResource;

/**
 * Set-up of the live room's chat: loads the emoticon table once.
 */
public class GenseeConfig {

    public static void init(Context context) {
        SpanResource.getBrowMap(context.getApplicationContext());
    }
}
