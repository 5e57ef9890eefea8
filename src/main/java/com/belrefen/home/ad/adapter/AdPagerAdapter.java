/*
 * Shows a list of Ad records in a looping pager. instantiateItem wraps each pager position onto
 * the list, inflates an ad item view, loads its picture with Glide and sets a click that hands the
 * ad to an AdActionHandler created on first use. Each page's key object is its inflated view, so
 * destroyItem removes that view and isViewFromObject compares by identity. The ADBarView passed in
 * only gets a transparent background and is not kept.
 */
package com.belrefen.home.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.common.util.UrlUtil;
import com.belrefen.home.ad.AdActionHandler;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.home.adapter.LoopPagerAdapter;
import com.belrefen.home.view.ADItemView;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.pay.R;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class AdPagerAdapter extends LoopPagerAdapter implements UIEventListener {
    private List<Ad> ads;
    /**
     * Created on the first click and reused for every later click on this adapter.
     */
    private AdActionHandler adJumper;

    public AdPagerAdapter(List<Ad> ads, ADBarView adBar) {
        this.ads = ads;
        if (adBar != null) {
            adBar.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages.
        return ads == null
                ? 0 : ads.size();
    }

    private void loadImage(Context context, String url, ImageView target) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.bg_placeholder_big)
                .error(R.drawable.bg_placeholder_big)
                .centerCrop()
                .crossFade()
                .into(target);
    }

    // 标志为 true 时使用缓存原图的加载方式
    private void loadImage(Context context, String url, ImageView target, boolean isImageUrl) {
        // The caller passes UrlUtil.isUrl of the picture URL. True loads a bitmap fitted inside
        // the view with no animation. False center-crops the image with a cross-fade.
        if (isImageUrl) {
            loadSourceImage(context, url, target);
        } else {
            loadImage(context, url, target);
        }
    }

    private void loadSourceImage(Context context, String url, ImageView target) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.bg_placeholder_big)
                .error(R.drawable.bg_placeholder_big)
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Positions can run past the list and wrap around; with 3 ads, position 7 shows
        // ads.get(1). The list must be non-null and non-empty, because its size is the divisor.
        int realPosition = position % ads.size();

        final Ad advert = ads.get(realPosition);
        String adUrl = advert.getPicUrl();


        final ADItemView root = (ADItemView) View.inflate(container.getContext(), com.ixberix.tiku.zqcy.R.layout.home_item_ad, null);
        // The view is added here and removed again in destroyItem when the pager lets the page go.
        container.addView(root);

        ImageView img = (ImageView) root.findViewById(com.ixberix.tiku.zqcy.R.id.ad_item_img);
        loadImage(root.getContext(), adUrl, img, UrlUtil.isUrl(adUrl));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick(advert, root, view);
            }
        });

        return root;
    }

    private void onAdClick(Ad ad, ADItemView adItemView, View v) {

        if (adJumper == null) {
            adJumper = new AdActionHandler();
        }
        // The item view takes its context from the container, and that context must be an Activity
        // for this cast to work.
        adJumper.handleAdClick(ad, (Activity) adItemView.getContext());
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the inflated view itself as the key, so an identity check is
        // enough.
        return arg0 == arg1;
    }


    @Override
    public void update(short signal, Object... objs) {

    }
}
