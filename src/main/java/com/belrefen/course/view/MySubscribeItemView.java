/*
 * A list row for one subscription. onInit finds the child views and makes the row container
 * clickable. onSetData fills those views from a SubscribeBean, loads a blurred cover image and
 * decides whether the update marker shows. onClick forwards the last bound bean to the UI event
 * listener under code 4083. onSetData writes into the views that onInit looked up, so onInit must
 * have run first.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.common.util.BlurTransformation;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class MySubscribeItemView extends AbsLinearLayout implements View.OnClickListener {

    private SubscribeBean subscribeBean;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView peopleNumView;
    private TextView updateView;

    public MySubscribeItemView(Context context) {
        super(context);
    }

    public MySubscribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubscribeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick(View v) {
        // mUIEventListener is inherited; with no listener attached the click is dropped. If no
        // bean has been bound yet, subscribeBean is still null and null is what gets sent.
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 4083, subscribeBean);
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        imageView = (ImageView) findViewById(R.id.my_subscribe_item_img);
        titleView = (TextView) findViewById(R.id.my_subscribe_item_title);
        contentView = (TextView) findViewById(R.id.my_subscribe_item_content);
        peopleNumView = (TextView) findViewById(R.id.my_subscribe_item_people_num);
        updateView = (TextView) findViewById(R.id.my_subscribe_item_update);
        ((LinearLayout) findViewById(R.id.my_subscribe_item_rl)).setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        // Any data that is not a SubscribeBean returns early and leaves both the views and the
        // stored bean as they were.
        if (data == null || !(data instanceof SubscribeBean)) {
            return;
        }
        subscribeBean = (SubscribeBean) data;
        titleView.setText(subscribeBean.getName());
        contentView.setText(subscribeBean.getSummary());
        // The subscriber count is turned into a string by appending "" and fills the placeholder
        // in the subscribe_people format resource.
        peopleNumView.setText(String.format(getResources().getString(R.string.subscribe_people), subscribeBean.getSubNum() + ""));
        // The cover thumbnail is blurred with radius 8 before display, and the placeholder
        // drawable shows until the load finishes.
        Glide.with(imageView.getContext()).load(subscribeBean.getCoverThumb())
                .transform(new BitmapTransformation[]{new BlurTransformation(imageView.getContext(), 8)})
                .placeholder(R.drawable.subscribe_details_top_img)
                .into(imageView);
        // The marker appears only when the bean is flagged as updated and the shared
        // CourseDownloadCache has isLoaded false. Every other case sets it to GONE, so a reused
        // row never keeps a marker from earlier data.
        if (subscribeBean.getIsUpdate() && !CourseDownloadCache.getInstance().isLoaded) {
            updateView.setVisibility(VISIBLE);
        } else {
            updateView.setVisibility(GONE);

        }
    }
}
