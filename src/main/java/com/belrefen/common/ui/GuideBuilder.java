package com.belrefen.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * First-use guide over the whole window: the screen is dimmed except around one target view,
 * a guide picture (and a button text) is shown below it (offsets in dp, negative goes above);
 * a tap goes to the next target, the last tap closes the guide.
 */
public class GuideBuilder {

    /** Highlight shapes: rectangle, oval. */
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;

    private final Activity activity;
    private View[] targets = new View[0];
    private int[] images;
    private int[] paddings;
    private int[] imageOffsets;
    private int[] shapes;
    private int[] imageWidths;
    private String[] buttonTexts;
    private int[] buttonOffsets;
    private View.OnClickListener listener;
    private Runnable onDismiss;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setTargetViews(View[] views) {
        targets = views == null ? new View[0] : views;
        return this;
    }

    public GuideBuilder setGuideImages(int[] resIds) {
        images = resIds;
        return this;
    }

    public GuideBuilder setHighlightPaddings(int[] paddingsDp) {
        paddings = paddingsDp;
        return this;
    }

    public GuideBuilder setImageOffsets(int[] offsetsDp) {
        imageOffsets = offsetsDp;
        return this;
    }

    /** Image widths in dp (0 keeps the picture's own width). */
    public GuideBuilder setImageWidths(int[] widthsDp) {
        imageWidths = widthsDp;
        return this;
    }

    public GuideBuilder setHighlightShapes(int[] shapes) {
        this.shapes = shapes;
        return this;
    }

    public GuideBuilder setButtonTexts(String[] texts) {
        buttonTexts = texts;
        return this;
    }

    public GuideBuilder setButtonOffsets(int[] offsetsDp) {
        buttonOffsets = offsetsDp;
        return this;
    }

    /** Told of every tap on the guide. */
    public GuideBuilder setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setOnDismissCallback(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || targets.length == 0) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Overlay overlay = new Overlay(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Targets have their place only after layout.
        overlay.post(() -> overlay.showStep(0));
    }

    private static int at(int[] values, int i) {
        return values != null && i < values.length ? values[i] : 0;
    }

    private class Overlay extends FrameLayout implements View.OnClickListener {

        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final float density;
        private int step;

        Overlay(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(this);
        }

        void showStep(int index) {
            step = index;
            removeAllViews();
            View target = targets[index];
            int[] own = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(loc);
            float pad = at(paddings, index) * density;
            Rect r = new Rect(loc[0] - own[0], loc[1] - own[1],
                    loc[0] - own[0] + target.getWidth(), loc[1] - own[1] + target.getHeight());
            hole.set(r.left - pad, r.top - pad, r.right + pad, r.bottom + pad);

            int imageTop = (int) (hole.bottom + at(imageOffsets, index) * density);
            if (images != null && index < images.length && images[index] != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(images[index]);
                image.setAdjustViewBounds(true);
                int width = at(imageWidths, index) > 0 ? (int) (at(imageWidths, index) * density)
                        : LayoutParams.WRAP_CONTENT;
                LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                lp.topMargin = Math.max(0, imageTop);
                addView(image, lp);
            }
            if (buttonTexts != null && index < buttonTexts.length && buttonTexts[index] != null) {
                TextView button = new TextView(getContext());
                button.setText(buttonTexts[index]);
                button.setTextColor(Color.WHITE);
                button.setTextSize(16);
                button.setGravity(Gravity.CENTER);
                int p = (int) (10 * density);
                button.setPadding(p * 2, p, p * 2, p);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                lp.topMargin = Math.max(0, (int) (hole.bottom + at(buttonOffsets, index) * density));
                addView(button, lp);
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            if (shapes != null && step < shapes.length && shapes[step] == SHAPE_OVAL) {
                canvas.drawOval(hole, clear);
            } else {
                canvas.drawRect(hole, clear);
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            if (step + 1 < targets.length) {
                showStep(step + 1);
            } else {
                ((ViewGroup) getParent()).removeView(this);
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        }
    }
}
