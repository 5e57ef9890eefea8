/*
 * Shows a captured screenshot and offers three actions: open feedback, share the image to WeChat
 * friends, or close. The image path arrives in the fragment arguments. ButterKnife binds the views
 * in onCreateView and unbinds them in onDestroyView, so the bound fields are usable only between
 * those calls. onInit loads the image into the bound view.
 */
package com.belrefen.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.request.HomeConfigRequest;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.mob.MobSDK;

/**
 * <pre>
 *     desc   : 截屏分享的对话框
 * </pre>
 */
public class ScreenShotFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreateView and released in onDestroyView; a second unbind call throws
     * IllegalStateException.
     */
    Unbinder binder;

    @BindView(R.id.iv_screenshot)
    ImageView mIvScreenshot;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.tv_feedback)
    TextView mTvFeedback;
    @BindView(R.id.tv_share_in_wechat)
    TextView mTvShareInWechat;
    @BindView(R.id.rl_screenshot)
    RelativeLayout mRlScreenshot;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    @Override
    protected int getBody() {
        return R.layout.fragment_screenshot_share;
    }

    private String screenShotPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view returned by super.onCreateView; it also attaches the three click
        // handlers declared on onClick.
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @Override
    public void onInit() {
        super.onInit();
        // The creator must set screen_shot_path in the arguments. The path is kept in a field
        // because the share action reuses it.
        screenShotPath = getArguments().getString("screen_shot_path");
        Glide.with(this).load(screenShotPath).into(mIvScreenshot);
    }

    /**
     * 分别为「用户反馈」、分享给微信好友、关闭
     */
    @Override
    @OnClick({R.id.tv_feedback, R.id.tv_share_in_wechat, R.id.iv_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                AppSystemConfig config = HomeDataHolder.getInstance().getSystemConfig();
                // Without cached system config, this tap only sends a config request and opens
                // nothing.
                if (config == null) {
                    new HomeConfigRequest(null).execute();
                } else {
                    // The feedback URL gets source parameters appended before it opens in a web
                    // view.
                    WebViewActivity.launchUrl(CommonUtils.appendSourceParams(config.getFeedBackUrl()), getActivity());
                }
                break;
            case R.id.tv_share_in_wechat:
                // MobSDK is initialised right before the platform lookup. The share sends the
                // local screenshot file as an image, titled with the app name.
                MobSDK.init(mActivity);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setTitle(getResources().getString(com.belrefen.pay.R.string.app_name));
                shareParams.setImagePath(screenShotPath);

                wechat.share(shareParams);
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
