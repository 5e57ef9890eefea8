/*
 * Shows home-page focus banners in a looping pager. It works like the ad pager, but reads pic_url
 * straight from FocusBannerBean and sends clicks to handleBannerClick. Each page is an inflated ad
 * item view whose image is loaded by Glide. The page view is also the key object that destroyItem
 * removes and isViewFromObject matches. The constructor makes the given ADBarView transparent and
 * keeps only the banner list.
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
import com.belrefen.home.adapter.LoopPagerAdapter;
import com.belrefen.home.model.HomePageBean.FocusBannerBean;
import com.belrefen.home.view.ADItemView;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.pay.R;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class BannerPagerAdapter extends LoopPagerAdapter implements UIEventListener {
    private List<FocusBannerBean> banners;
    /**
     * Built lazily on the first banner click, then shared by all later clicks.
     */
    private AdActionHandler adJumper;

    public BannerPagerAdapter(List<FocusBannerBean> banners, ADBarView adBar) {
        this.banners = banners;
        if (adBar != null) {
            adBar.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public int getRealCount() {
        // A null banner list gives a count of zero.
        return banners == null
                ? 0 : banners.size();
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
        // The flag comes from UrlUtil.isUrl(pic_url). True takes the fit-center, non-animated
        // bitmap path with the source cached on disk. Otherwise the image is center-cropped with a
        // cross-fade.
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
        // Wraps the pager position onto the list, so with 4 banners position 9 maps to index 1. An
        // empty or null list cannot reach this line safely, because the modulo divides by its
        // size.
        int realPosition = position % banners.size();

        final FocusBannerBean banner = banners.get(realPosition);
        String adUrl = banner.pic_url;


        final ADItemView root = (ADItemView) View.inflate(container.getContext(), com.ixberix.tiku.zqcy.R.layout.home_item_ad, null);
        // Must be added to the container before it is returned; destroyItem later removes this
        // same view.
        container.addView(root);

        ImageView img = (ImageView) root.findViewById(com.ixberix.tiku.zqcy.R.id.ad_item_img);
        loadImage(root.getContext(), adUrl, img, UrlUtil.isUrl(adUrl));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBannerClick(banner, root, view);
            }
        });

        return root;
    }

    private void onBannerClick(FocusBannerBean banner, ADItemView adItemView, View v) {

        if (adJumper == null) {
            adJumper = new AdActionHandler();
        }
        // The cast needs the container's context to be an Activity, because the item view was
        // inflated from it.
        adJumper.handleBannerClick(banner, (Activity) adItemView.getContext());
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return arg0 == arg1;
    }


    @Override
    public void update(short signal, Object... objs) {

    }
}
