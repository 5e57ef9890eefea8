package com.belrefen.index.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.ad.AdActionHandler;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.util.ad.AdDisplayUtil;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.zqcy.R;

/**
 * The popup advert of the home page; it is marked shown so it pops up once. A tap on the picture
 * follows the advert's action.
 */
public class FloatAdFragment extends BaseFragment implements View.OnClickListener {

    /** The advert to show, set by the home page before it opens this dialog. */
    public static Ad ad;

    @Override
    protected int getBody() {
        return R.layout.idx_fm_float_ad;
    }

    @Override
    public void onInit() {
        if (ad == null) {
            finish();
            return;
        }
        AdDisplayUtil.saveAdShown(mActivity, ad.getId(), true);
        ImageView picture = (ImageView) root.findViewById(R.id.idx_iv_float_ad);
        Glide.with(this).load(ad.getPicUrl()).into(picture);
        picture.setOnClickListener(this);
        root.findViewById(R.id.idx_iv_float_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.idx_iv_float_ad) {
            new AdActionHandler().handleAdClick(ad, mActivity);
        }
        finish();
    }
}
