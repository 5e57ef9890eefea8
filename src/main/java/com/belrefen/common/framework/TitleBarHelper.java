/*
 * Static builders that create image and text views and append them to a RelativeLayout title bar,
 * pinned left, right or centred. Each builder sets the view's id, background, sizing and layout
 * rule, and returns the view so callers can attach listeners. Right image and right text share the
 * id gen_btn_topright, so adding both leaves two overlapping views with the same id.
 * adjustHeightByRatio sets a view's height from the screen width.
 */
package com.belrefen.common.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.util.CommonUtils;

/**
 * the helper for TitleView logic including add text or image support multiple types<br>
 * notice left image default id <b>R.id.gen_btn_topleft</b> <br>
 * right image default id <b>R.id.gen_btn_topright</b> <br>
 * right text default id <b>R.id.gen_btn_topright</b> <br>
 * right arrow text default id <b>R.id.gen_btn_topright</b>
 */
public final class TitleBarHelper {


    /**
     * Resolves the drawable resource and defers to the Drawable overload.
     */
    public final static View addLeftButton(Context context, RelativeLayout parent, @DrawableRes int img) {
        return addLeftButton(context, parent, context.getResources().getDrawable(img));
    }

    public final static View addLeftButton(Context context, RelativeLayout parent, Drawable img) {
        ImageView button = new ImageView(context);
        button.setBackgroundResource(R.drawable.gen_bg);
        button.setImageDrawable(img);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setId(R.id.gen_btn_topleft);
        // getDimensionPixelOffset truncates the dimension. The right button uses
        // getDimensionPixelSize, which rounds and gives at least one pixel for a non-zero size.
        int imgSize = context.getResources().getDimensionPixelOffset(R.dimen.gen_size_btn_intilte);
        // The width is the fixed button size, and the height fills the bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgSize, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        parent.addView(button, lp);
        return button;
    }

    public final static View addRightButton(Context context, RelativeLayout parent, @DrawableRes int img) {
        return addRightButton(context, parent, context.getResources().getDrawable(img));
    }

    public final static View addRightButton(Context context, RelativeLayout parent, Drawable img) {
        ImageView button = new ImageView(context);
        button.setImageDrawable(img);
        button.setBackgroundResource(R.drawable.gen_bg);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setId(R.id.gen_btn_topright);
        int imgSize = context.getResources().getDimensionPixelSize(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgSize, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(button, lp);
        return button;
    }

    public final static View addRightText( Context context, RelativeLayout parent, @StringRes int txt) {
        return addRightText(context, parent, context.getString(txt));
    }


    public final static TextView addRightArrowText(Context context, RelativeLayout parent, String str) {
        TextView textview = addRightText(context, parent, str);
        Drawable drawable = context.getResources().getDrawable(R.drawable.triangle);
        // setCompoundDrawables uses the bounds as set, so they are first sized to the drawable's
        // minimum size; without this the arrow keeps empty bounds and does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setSingleLine(true);
        // The padding and maximum width are raw pixel values, not scaled for density.
        textview.setCompoundDrawablePadding(8);
        textview.setCompoundDrawables(null, null, drawable, null);
        textview.setMaxWidth(400);
        return textview;
    }

    public final static TextView addRightText(Context context, RelativeLayout parent, String txt) {
        Resources res = context.getResources();
        TextView text = new TextView(context);
        text.setId(R.id.gen_btn_topright);
        text.setText(txt);
        text.setBackgroundResource(R.drawable.gen_bg);
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimensionPixelSize(R.dimen.gen_txt_intiltebtn));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(res.getColor(R.color.txt_color1));
        // Horizontal padding only; the height comes from MATCH_PARENT.
        int dimen = res.getDimensionPixelSize(R.dimen.gen_title_txtpadding);
        text.setPadding(dimen, 0, dimen, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(text, lp);
        return text;
    }

    /**
     * A text in the middle of the title bar (gen_txt_intiltebtn size, txt_color1).
     */
    public final static TextView addTitleText(Context context, RelativeLayout parent, String txt) {
        Resources res = context.getResources();
        TextView text = new TextView(context);
        text.setText(txt);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.gen_txt_intiltebtn));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(res.getColor(R.color.txt_color1));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred in the whole bar; the left and right buttons are not taken into account when
        // positioning it.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(text, lp);
        return text;
    }

    /**
     * The height is the screen width divided by n, truncated; a 1080-pixel-wide screen with n = 2
     * gives 540. The view must already have layout params, the new height takes effect at the next
     * layout pass, and n must be non-zero.
     */
    public final static void adjustHeightByRatio(Context context,View view,float n/* width/n == height */){
        int height = (int) ( CommonUtils.getScreenSize(context).x / n );
        view.getLayoutParams().height =  height;
    }
}
