/*
 * Shows a gesture guide image near the bottom of an overlay layer and hides the layer through taps
 * or swipes. showGuide creates a single centred ImageView on first use and sets its picture.
 * Tapping the image once swaps it to the vertical picture, and tapping again hides the layer; the
 * switched flag carries that state between taps. onTouchEvent takes every touch and compares the
 * down and up points. A long vertical drag hides the layer, and a long leftward drag shows the
 * vertical picture.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;

/**
 * 图书滑动手势引导图层
 */
public class BookSlidingGuideRelativeLayout extends RelativeLayout {

    /**
     * Coordinates from the latest ACTION_DOWN and ACTION_UP, in pixels local to this view; only
     * onTouchEvent reads them.
     */
    float downX = 0;
    float downY = 0;
    float upX = 0;
    float upY = 0;
    /**
     * Set by the first tap on the image, so the second tap hides the layer instead of switching
     * again.
     */
    private boolean switched;
    private ImageView guideImage;
    private Context context;

    public BookSlidingGuideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 显示引导图层
     *
     * @param imageId 水平或者垂直图片ID
     */
    public void showGuide(int imageId) {
        if (context == null) {
            return;
        }
        // Created only once; later calls reuse this view, so repeated calls replace the picture
        // rather than stacking new images.
        if (guideImage == null) {
            guideImage = new ImageView(context);
            guideImage.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Keeps the image 55 dp above the bottom edge, converted to pixels for the current
            // screen.
            lp.bottomMargin = CommonUtils.dipToPx(getContext(), 55);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            addView(guideImage, lp);
        }
        // Zero means no picture was chosen, so the horizontal gesture picture is used.
        if (imageId == 0) {
            imageId = R.drawable.icon_book_gesture_horizontal;
        }
        guideImage.setImageResource(imageId);
        // A new listener replaces the old one on every call; all of them share the same switched
        // flag.
        guideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!switched) {
                    switched = true;
                    guideImage.setImageResource(R.drawable.icon_book_gesture_vertical);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // A vertical move in either direction is checked first. For example, down at y=400
                // and up at y=200 gives 200 > 150, so the layer hides. The horizontal test only
                // fires when moving left: down at x=500 and up at x=300 shows the vertical
                // picture, while the same distance to the right does nothing.
                if (downY - upY > 150 || upY - downY > 150) {
                    setVisibility(View.GONE);
                } else if (downX - upX > 150) {
                    showGuide(R.drawable.icon_book_gesture_vertical);
                }
                break;
            default:
                break;
        }
        // Returning true for every action claims the gesture, so ACTION_UP is delivered here and
        // touches do not reach views beneath the layer.
        return true;
    }
}
