/*
 * Screen routed at /account/privacy_policy that shows three rows. Tapping a row opens the matching
 * web address in WebViewActivity, and the top-left button closes the screen.
 */
package com.belrefen.setting;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.constant.WebUrls;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;

@Route(path = "/account/privacy_policy")
public class PrivacyPolicyActivity extends BaseTitleBarActivity implements View.OnClickListener{
    /**
     * The screen holds nothing that needs releasing.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.privacy_policy;
    }

    @Override
    public void initContent() {
        StatusBarUtil.setStatusBarMode(this, true);
        setTitle("隐私");
        createBackButton();


        // The activity itself is the click listener for all three rows.
        findViewById(R.id.ll_privacy_policy).setOnClickListener(this);
        findViewById(R.id.ll_privacy_user).setOnClickListener(this);
        findViewById(R.id.ll_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String url = null;
        switch (view.getId()) {
            case R.id.ll_privacy_policy:
                url = WebUrls.PRIVACY_POLICY_URL;
                break;
            case R.id.ll_privacy_user:
                url = WebUrls.PRIVACY_USER_URL;
                break;
            // The back button id comes from the pay module's R. It finishes and returns before any
            // URL is launched.
            case com.belrefen.pay.R.id.gen_btn_topleft:
                finish();
                return;
            case R.id.ll_permission:
                url = WebUrls.DEVICE_PERMISSION_URL;
                break;
            // Unknown ids return here, so launchUrl is never reached with a null url.
            default:
                return;
        }

        WebViewActivity.launchUrl(url, this);
    }
}
