/*
 * Shows one home-page ad. onInit binds the ad's image, live-tag and title views and listens for
 * taps on the image. onSetData keeps the ad and loads its picture, blurred, into the image. A tap
 * on the image sends event code 254 with the kept ad to the listener, and onClose clears that ad.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.common.util.BlurTransformation;
import com.belrefen.home.model.HomeADBean;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.zqcy.R;

/**
 * 广告item
 */
public class ADItemView extends AbsRelativeLayout implements View.OnClickListener {

    private ImageView itemImg;

    private ImageView liveTagImg;

    private TextView titleView;

    private HomeADBean adBean;

    public ADItemView(Context context) {
        super(context);
    }

    public ADItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit() {
        itemImg = (ImageView) findViewById(R.id.ad_item_img);
        itemImg.setOnClickListener(this);
        liveTagImg = (ImageView) findViewById(R.id.ad_live_tag_img);
        titleView = (TextView) findViewById(R.id.ad_title);

    }

    @Override
    public void onSetData(Object data) {
        adBean = (HomeADBean) data;
        // Glide shows the big placeholder while loading and also when loading fails. The loaded
        // bitmap passes through BlurTransformation with 10 before it is drawn into the image.
        Glide.with(mContext).load(adBean.getPic_url())
                .bitmapTransform(new BitmapTransformation[]{new BlurTransformation(mContext, 10)})
                .placeholder(com.belrefen.pay.R.drawable.bg_placeholder_big)
                .error(com.belrefen.pay.R.drawable.bg_placeholder_big)
                .into(itemImg);
    }

    @Override
    public void onClose() {
        // After close, a tap still reaches onClick but hands the listener a null ad.
        adBean = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_item_img:
                if (listener != null) {
                    // Code 254 with the bean tells the listener which ad was tapped. Nothing is
                    // sent while no listener is set.
                    listener.update((short) 254, adBean);
                }
                break;
        }
    }
}
