package com.belrefen.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads a picture into an ImageView, cropped to fill it with rounded corners (radius in dp).
 */
public class ImageLoader {

    public static void load(Context context, ImageView view, String url, int placeholder, int radiusDp) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(context), new RoundCorners(context, radiusDp))
                .into(view);
    }

    public static void load(Context context, ImageView view, String url, int radiusDp) {
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(context), new RoundCorners(context, radiusDp))
                .into(view);
    }

    public static void display(Context context, ImageView view, String url, int placeholder, int radiusDp) {
        load(context, view, url, placeholder, radiusDp);
    }

    public static void loadImage(Context context, ImageView view, String url, int radiusDp) {
        load(context, view, url, radiusDp);
    }

    static class RoundCorners extends BitmapTransformation {

        private final float radius;

        RoundCorners(Context context, int radiusDp) {
            super(context);
            radius = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth(), h = source.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "RoundCorners(" + radius + ")";
        }
    }
}
