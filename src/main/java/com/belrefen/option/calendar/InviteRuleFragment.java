/*
 * Shows the invite rules in an embedded web view loaded from the inviteUrl argument, with a
 * progress bar that follows page loading. onInit configures the view and loads the page,
 * ProgressChromeClient drives the bar, and onClose tears the view down.
 */
package com.belrefen.option.calendar;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.ui.InnerWebView;
import com.ixberix.tiku.zqcy.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class InviteRuleFragment extends BaseFragment2 {

    private InnerWebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getBody() {
        return R.layout.op_fm_invite_rule;
    }

    /**
     * Both the join button and the top-right text just close the page.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.op_btn_at_once_join:
            case com.belrefen.pay.R.id.gen_btn_topright:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loading is stopped and the cache, history and form data are cleared before destroy. destroy
     * comes last because the view can't be used after it.
     */
    @Override
    public void onClose() {
        super.onClose();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.op_rule_title);
        addRightText(com.belrefen.tiku.R.string.op_rule_shares).setOnClickListener(this);
        root.findViewById(R.id.op_btn_at_once_join).setOnClickListener(this);

        webView = (InnerWebView) root.findViewById(R.id.op_web_invite_rule);
        webView.setWebChromeClient(new ProgressChromeClient());
        progressBar = (ProgressBar) root.findViewById(R.id.op_web_progress_bar);

        // A JavaScript interface of that name is removed before JavaScript is turned on below.
        webView.removeJavascriptInterface("searchBoxJavaBredge_");

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String uri = getArguments().getString("inviteUrl");
        if (TextUtils.isEmpty(uri)) {
            uri = "https://www.company.example";
        } else if (!uri.startsWith("http")) {
            uri = "https://" + uri;
        }
        webView.loadUrl(uri);
    }

    private class ProgressChromeClient extends WebChromeClient {

        /**
         * Progress 100 hides the bar; any other value, such as 40, shows the bar at that value.
         */
        @Override
        public void onProgressChanged(WebView arg0, int arg1) {
            if (arg1 == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(arg1);
            }
        }
    }
}
