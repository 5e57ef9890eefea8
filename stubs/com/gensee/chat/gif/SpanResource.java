// Stand-in for the Gensee live SDK's emoticon table (com.gensee.chat.gif.SpanResource). The SDK's
// images are not available: the emoticons are 36 Unicode emoji, each key drawn by a small text
// drawable; convetToSpan puts those drawables over the keys found in a text.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    private static final String KEYS = "😀😁😂😃😄😅😆😉😊😋😎😍😘😗😙😚🙂🤗🤔😐😑😶🙄😏😣😥😮🤐😯😪😫😴😌😛😜😝";
    private static Map<String, Drawable> browMap;

    public static synchronized Map<String, Drawable> getBrowMap(Context context) {
        if (browMap == null) {
            float size = 24 * context.getResources().getDisplayMetrics().density;
            Map<String, Drawable> map = new LinkedHashMap<>();
            for (int i = 0; i < KEYS.length(); ) {
                int end = KEYS.offsetByCodePoints(i, 1);
                String key = KEYS.substring(i, end);
                map.put(key, new TextDrawable(key, size));
                i = end;
            }
            browMap = Collections.unmodifiableMap(map);
        }
        return browMap;
    }

    public static SpannableString convetToSpan(String text, Context context) {
        SpannableString span = new SpannableString(text);
        for (Map.Entry<String, Drawable> e : getBrowMap(context).entrySet()) {
            String key = e.getKey();
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                span.setSpan(new ImageSpan(e.getValue()), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    private static class TextDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextDrawable(String text, float size) {
            this.text = text;
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            setBounds(0, 0, (int) size, (int) size);
        }

        @Override
        public void draw(Canvas canvas) {
            float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getBounds().exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() { return getBounds().width(); }

        @Override
        public int getIntrinsicHeight() { return getBounds().height(); }

        @Override
        public void setAlpha(int alpha) { paint.setAlpha(alpha); }

        @Override
        public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }

        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
