/*
 * Shows a goods description page in an embedded web view. onInit configures the web view, attaches
 * a JsBridge under the name "android" and, when a "goods_id" argument exists, starts a
 * GoodsDetailRequest. onTaskBack reads the finished request and loads the goods' fund URL, or
 * routes to login for flag 8192. That URL then decides which links stay inside the web view and
 * which go to another app.
 */
package com.belrefen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.course.R;
import com.belrefen.course.R2;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.web.JsBridge;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 简介
 */
public class DescriptionFragment extends BaseFragment implements TaskCallback, UIEventListener {

    @BindView(R2.id.course_description_web_content)
    InnerWebView mWebView;
    Unbinder binder;
    private String goodsId;
    /**
     * Set when the fund URL loads and read by shouldOverrideUrlLoading to compare hosts; it is
     * null until then.
     */
    private String descriptionUrl;
    /**
     * Holds the latest request. loadDescription cancels any earlier one before replacing it, and
     * onTaskBack reads the result from it.
     */
    private GoodsDetailRequest request;

    /**
     * goodsId must be numeric text, because Long.parseLong reads it.
     */
    private void loadDescription() {
        if (request != null) {
            request.cancel();
        }
        // 发请求，获取商品详情
        request = new GoodsDetailRequest(this, Long.parseLong(goodsId), true, false);
        request.execute();
    }

    @Override
    protected int getBody() {
        return R.layout.layout_course_detail_description_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The web view is detached, stopped and destroyed before ButterKnife runs, because unbind
     * nulls mWebView and it could no longer be released afterwards.
     */
    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
        }
        if (binder != null) {
            binder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onInit() {
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 bytes, which is 8 MB, and stored in the
        // activity's cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        String userAgentString = settings.getUserAgentString();
        // Replaces every "Android" in the default user agent with the token shown, which the
        // loaded pages can read.
        userAgentString = userAgentString.replace("Android", "TKOfZQCY_Android");
        settings.setUserAgentString(userAgentString);
        // Page scripts reach the bridge as window.android; JavaScript is enabled above so those
        // calls can run.
        mWebView.addJavascriptInterface(new JsBridge(mWebView, mActivity, this), "android");
        mWebView.setWebChromeClient(new DescriptionChromeClient());
        mWebView.setWebViewClient(new DescriptionWebViewClient());

        Bundle arguments = getArguments();
        goodsId = arguments != null ? arguments.getString("goods_id") : null;
        if (goodsId != null) {
            loadDescription();
        }
    }

    @Override
    public void update(short id, Object... args) {

    }

    private class DescriptionChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {
        }
    }

    @Override
    public void onTaskBack(short requestType) {
        // The short holds a result code and flag bits. Only code 1 is handled; any other code
        // leaves the progress dialog as it is.
        short code = CodedJsonRequest.extractCode(requestType);
        short type = CodedJsonRequest.extractFlags(requestType);
        if (code == 1) {
            hideProgressDialog();
            if (request == null) {
                return;
            }
            switch (type) {
                case 0:
                    // Flag 0 reads the goods from the request. Nothing loads when either the web
                    // view or the goods is missing.
                    Goods goods = request.enqueueForm();
                    if (mWebView != null && goods != null) {
                        descriptionUrl = goods.getFund_url();
                        mWebView.loadUrl(descriptionUrl);
                    }
                    break;
                case 8192:
                    // 跳转到登录页面
                    ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
                    break;
            }
        }
    }

    private class DescriptionWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page finishes, calls that page's window.webInfo function.
            view.loadUrl("javascript:window.webInfo()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links whose scheme is not http or https are consumed by the return true below and
            // load nowhere.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Only the description's own site loads here, with the bridge; other sites open
                // outside the app.
                String host = Uri.parse(url).getHost();
                // The host compare ignores case. Until descriptionUrl is set, every http or https
                // link goes to another app. For example, a link on the description's host loads
                // here, while a link on any other host opens outside the app.
                if (host != null && descriptionUrl != null && host.equalsIgnoreCase(Uri.parse(descriptionUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }
}
