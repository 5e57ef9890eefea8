/*
 * RecyclerView holder that caches child views by id, so repeated binds do not repeat findViewById.
 * It offers chainable setters for text, click listeners and Glide image loads. Each setter fetches
 * its view through getView, casts it to the widget type it needs, and returns this.
 */
package com.belrefen.util.misc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.R;
import com.belrefen.common.util.BlurTransformation;

/**
 *
 * 通用的View ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    public ViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * A SparseArray maps id to view. An id not found under rootView caches null, and since get
     * returns null for that too, the lookup runs again on every later call for that id.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * The view under id must be a TextView, or the cast throws ClassCastException; setText2 has
     * the same requirement.
     */
    public ViewHolder setText(int id, SpannableStringBuilder text) {
        TextView tv = ((TextView) getView(id));
        tv.setText(text);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Same as setText, but takes a plain String.
     */
    public ViewHolder setText2(int id, String text) {
        TextView tv = ((TextView) getView(id));
        tv.setText(text);
        return this;
    }

    /**
     * 加载网络图片并应用 BlurTransformation
     *
     * @param resId   ImageView ID
     * @param url     网络图片 URL
     * @param radius  变换参数
     * @param defaultImage 加载中及加载出错时显示的图片
     */
    public ViewHolder setRoundedImage(int resId, String url, int radius, int defaultImage, Context context) {
        // The only transformation applied is a BlurTransformation built from context and radius,
        // passed to Glide as a one-element array.
        ImageView imageView = (ImageView) getView(resId);
        Glide.with(context).load(url)
               .placeholder(defaultImage) // 加载中图片
               .error(defaultImage) // 加载错误或图片为空图片
               .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(context, radius)})
               .into(imageView);
        return this;
    }

    /**
     * The shared big placeholder drawable serves as both the loading image and the error image;
     * nothing else is applied to the load.
     */
    public ViewHolder setImageUrl(int resId, String url, Context context) {
        ImageView imageView = (ImageView) getView(resId);
        Glide.with(context).load(url)
               .placeholder(R.drawable.bg_placeholder_big) // 加载中图片
               .error(R.drawable.bg_placeholder_big) // 加载错误或图片为空图片
               .into(imageView);
        return this;
    }
}
