/*
 * Turns a click on an ad or a home banner into an analytics report chosen by position id, then a
 * navigation chosen by action id: a web page, a WeChat mini program, an in-app route, or a URL
 * carrying the user's student and project ids. It also loads ads for a view and acts as the
 * callback of the AdLoader it starts. load replaces any pending request. onTaskBack hands the list
 * or the message to the view once, then drops both references. release detaches the view and
 * cancels the job.
 */
package com.belrefen.home.ad;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.home.ad.bean.AdIView;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.wechat.utils.WechatUtilsService;
import com.ixberix.tiku.zqcy.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdActionHandler implements TaskCallback {

    /**
     * The request in flight. load sets it, and it is reset to null once its result is delivered.
     */
    private AdLoader loader;

    /**
     * The id passed to the latest load, returned with the ad list so the view can tell which
     * request it answered.
     */
    private String currentPaId;

    /**
     * Receives load results. release clears it, and so does each delivery, so a late callback
     * finds null and returns.
     */
    private AdIView adView;


    public void release() {
        // Clearing the view first means onTaskBack returns early even if the job still completes.
        adView = null;
        CommonUtils.cancelJob(loader);
    }

    public void handleAdClick(Ad ad, Activity activity) {
        if (ad == null) return;
        Map<String, String> params;
        // Positions 1, 6, 12 and 24 each report their own event. Any other position reports
        // nothing but still navigates below.
        switch (ad.getPositionId()) {
            case 1:
                params = new HashMap<>();
                params.put("name", ad.getAdTitle());
                EventReporter.reportWithParams(activity, "Home_ads_btn", params);
                break;
            case 6:
                EventReporter.reportSimple(activity, "openFloatAd");
                break;
            case 12:
                EventReporter.reportSimple(activity, "Sign_details_ad");
                break;
            case 24://统计
                params = new HashMap<>();
                params.put("key", "公开课点击");
                EventReporter.reportWithParams(activity, "home_page_public_live", params);
                break;
            default:
                break;
        }
        int actionId = ad.getActionId();
        switch (actionId) {
            case Ad.ACTION_PIC:
                //do nothing
                break;
            case Ad.ACTION_OPEN_H5:
                openAdUrl(ad, activity);
                break;
            case Ad.ACTION_OPEN_MINI_PROGRAM:
                // 小程序
                WechatUtilsService.launchMiniProgram(activity, ad.getMiniProgramID(), ad.getUrl(), "app_sign_details_ad");
                break;
            case Ad.ACTION_OPEN_APP_PAGE:
                ARouter.getInstance().build("/router/")
                        .withString("url", ad.getUrl())
                        .navigation();
                break;
            default:
                // Action ids outside the four handled cases open a page only when the ad is
                // flagged as a URL.
                if (ad.getIsUrl()) {
                    String url = ad.getUrl();
                    // The ids join with "&" when the URL already has a query, and otherwise start
                    // one with "?". With S and P as the user's student and project ids, "page"
                    // becomes "page?id=S&project_id=P", while "page?a=1" becomes
                    // "page?a=1&id=S&project_id=P".
                    url += (url.contains("?") ? "&id=" : "?id=") + User.me().getStudentId() + "&project_id="
                            + User.me().getProjectId();
                    WebViewActivity.launchUrl(url, activity);
                }
                break;
        }
    }

    private void openAdUrl(Ad ad, Activity activity) {
        // An H5 action does nothing unless the ad is flagged as a URL and its URL is not blank.
        if (ad == null || !ad.getIsUrl() || CommonUtils.isBlank(ad.getUrl())) return;
        String url = ad.getUrl();
        url = CommonUtils.appendStudentParams(ad.getUrl());
        if (ad.getNeedLogin()) {
            url = CommonUtils.appendSourceParams(ad.getUrl());
        }

        // Positions 1 and 6 go through launchShenCe with the "interstitial" or "Popup" type and
        // the "home" source. Other positions open a plain web view.
        if (ad.getPositionId() == 1) {
            WebViewActivity.launchShenCe(url, "interstitial", "home", activity);
        } else if (ad.getPositionId() == 6) {
            WebViewActivity.launchShenCe(ad.getUrl(), "Popup", "home", activity);
        } else {
            WebViewActivity.launchUrl(url, activity);
        }
    }

    /**
     * Handles a home banner bean in the same two steps as handleAdClick, reading its public
     * fields. Action ids 1 to 4 are matched as literals, and each branch does what the matching
     * branch in handleAdClick does.
     */
    public void handleBannerClick(HomePageBean.FocusBannerBean ad, Activity activity) {
        if (ad == null) return;
        Map<String, String> params;
        switch (ad.position_id) {
            case 1:
                params = new HashMap<>();
                params.put("name", ad.title);
                EventReporter.reportWithParams(activity, "Home_ads_btn", params);
                break;
            case 6:
                EventReporter.reportSimple(activity, "openFloatAd");
                break;
            case 12:
                EventReporter.reportSimple(activity, "Sign_details_ad");
                break;
            case 24://统计
                params = new HashMap<>();
                params.put("key", "公开课点击");
                EventReporter.reportWithParams(activity, "home_page_public_live", params);
                break;
            default:
                break;
        }

        switch (ad.action_id) {
            case 1:
                //do nothing
                break;
            case 2:
                openBannerUrl(ad, activity);
                break;
            case 3:
                // 小程序
                WechatUtilsService.launchMiniProgram(activity, ad.app_id, ad.url, "app_sign_details_ad");
                break;
            case 4:
                ARouter.getInstance().build("/router/")
                        .withString("url", ad.url)
                        .navigation();
                break;
            default:
                // isurl is an int flag here, with 1 meaning a URL. need_login in openBannerUrl is
                // compared as the string "1".
                if (ad.isurl ==1) {
                    String url = ad.url;
                    url += (url.contains("?") ? "&id=" : "?id=") + User.me().getStudentId() + "&project_id="
                            + User.me().getProjectId();
                    WebViewActivity.launchUrl(url, activity);
                }
                break;
        }
    }

    private void openBannerUrl(HomePageBean.FocusBannerBean ad, Activity activity) {
        if (ad == null || ad.isurl!=1 || CommonUtils.isBlank(ad.url)) return;
        String url = ad.url;
        url = CommonUtils.appendStudentParams(ad.url);
        if ("1".equals(ad.need_login)) {
            url = CommonUtils.appendSourceParams(ad.url);
        }
        if (ad.position_id == 1) {
            WebViewActivity.launchShenCe(url, "interstitial", "home", activity);
        } else if (ad.position_id == 6) {
            WebViewActivity.launchShenCe(ad.url, "Popup", "home", activity);
        } else {
            WebViewActivity.launchUrl(url, activity);
        }
    }


    /**
     * The previous request is cancelled, so only the newest one reports.
     */
    public void load(AdIView view, String paId) {
        adView = view;
        if (loader != null) {
            loader.cancel();
        }
        currentPaId = paId;
        loader = new AdLoader(this, paId);
        loader.execute();
    }

    @Override
    public void onTaskBack(short keyCode) {
        // The key code packs a request code and error flags. Both are unpacked through
        // CodedJsonRequest, and only code 1 is acted on.
        short code = CodedJsonRequest.extractCode(keyCode);
        short errCode = CodedJsonRequest.extractFlags(keyCode);
        switch (code) {
            case 1:
                if (loader == null) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // Nonzero flags send the loader's message instead of the list. On success the list
                // is null when the response was blank or an empty array.
                if (errCode != 0) {
                    adView.onResultMessage(loader.message);
                } else {
                    List<Ad> ads = loader.enqueueForm();
                    adView.onResultAdList(ads, currentPaId);
                }
                // Dropping both references makes each delivery one-shot: any later callback hits
                // the null checks above.
                adView = null;
                loader = null;
                break;
            default:
                break;
        }
    }
}
