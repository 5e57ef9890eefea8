/*
 * Shows one home-page advertisement image from the cached home-page data and handles taps on the
 * image or the close icon. onInit picks a show mode, keeps it in the showMode field and loads its
 * picture. onClick then reads that same field to open a web page or start CommonActivity before
 * closing the fragment.
 */
package com.belrefen.home.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.util.cache.HomeSubjectCache;
import com.ixberix.tiku.zqcy.CommonActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;

import java.util.List;

/**
 * <pre>
 *     desc   : 「首页广告」
 * </pre>
 */
public class HomeAdFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getBody() {
        return R.layout.fragment_home_ad2;
    }

    private HomePageBean.ShowModeBean showMode;

    @Override
    public void onInit() {
        super.onInit();
        HomePageBean homePageBean = HomeSubjectCache.readHomePage(mActivity);
        List<HomePageBean.ShowModeBean> showModes = homePageBean.getShow_mode();
        // Prefers the second show mode when there is more than one and otherwise uses the first;
        // an empty list makes get(0) throw IndexOutOfBoundsException.
        showMode = showModes.size() > 1 ? showModes.get(1) : showModes.get(0);

        ImageView adImage = (ImageView) root.findViewById(R.id.iv_bg);
        adImage.setOnClickListener(this);
        Glide.with(this).load(showMode.getPictureUrl()).into(adImage);

        root.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bg:
                // Show type 1 opens the skip URL in a web view with an empty title. Any other show
                // type acts only when its table dict type is 32, passing the URL to CommonActivity
                // under questionnaire_url with code 1.
                if (showMode.getShowType() == 1) {
                    if (showMode.getSkipUrl() != null) {
                        StatisticsUtil.onEvent(mActivity, "home_ad_web");
                        WebViewActivity.launchWithTitle(showMode.getSkipUrl(), "", mActivity);
                    }
                } else {
                    if (showMode.getShowTableDict().getType() == 32) {
                        Intent it = new Intent();
                        it.putExtra("questionnaire_url", showMode.getSkipUrl());
                        CommonActivity.startWithIntent(mActivity, (short) 1, it);
                    }
                }
                break;
            case R.id.iv_close:
                break;
            // Clicks from other views return before finish. A tap on the image closes the fragment
            // even when nothing is launched.
            default:
                return;
        }
        finish();
    }
}
