/*
 * Shows the sales page for one goods item: a web view that loads the item's fund URL, a price
 * label, a pay button, a floating ad card and a chat icon. onInit resolves the goods from the
 * arguments or the host intent and binds the views, and only then issues a GoodsDetailRequest.
 * onTaskBack reads the parsed goods and ad from that request, shows or hides the floating card and
 * loads the page. The pay button either calls startTiku, opens a configured page for goods already
 * bought, or starts an order through OrderPresenter. JsBridge is given this fragment, and its
 * update method handles numbered events by finishing the screen or by routing to WeChat or to
 * scheme URLs.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.arouter.services.ClickTikuModelService;
import com.belrefen.arouter.services.IWechatUtilsService;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.R;
import com.belrefen.goods.util.EventTracker;
import com.belrefen.goods.model.Ad;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.order.CreditExchangeListener;
import com.belrefen.goods.order.OrderPresenter;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.util.AppConfigManager;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.web.JsBridge;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiaoneng.chat.ChatLauncher;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图基课程
 */
public class GoodsChargeFragment extends BaseFragment2 implements View.OnClickListener, CreditExchangeListener, TaskCallback,
        UIEventListener {

    /**
     * These views stay null until initViews runs from bindGoods. onTaskBack and the click handlers
     * use them without null checks.
     */
    private TextView priceView;
    private Button payButton;
    private CardView floatButton;
    private TextView floatText;

    /**
     * 网页加载
     **/
    private InnerWebView webView;
    /**
     * 商品信息
     */
    private Goods goods;
    /**
     * Created lazily on the first purchase attempt in requestPurchase and released in onClose.
     */
    private OrderPresenter orderPresenter;
    /**
     * Holds the request issued most recently. requestGoodsDetail cancels it before replacing it,
     * and onTaskBack and handleAdClick read the parsed goods and ad from it.
     */
    private GoodsDetailRequest detailRequest;

    /**
     * Filled by ARouter.inject only when the pay button is pressed for goods already bought. If
     * injection leaves it null, onClick looks the service up by class.
     */
    @Autowired(name = "/app/config")
    AppConfigIService configService;


    /**
     * Looks up the views in root and configures the web view: DOM storage, an 8 MB app cache in
     * the activity cache directory, file access, JavaScript, a wide viewport with overview mode
     * and narrow columns. JsBridge is exposed to page scripts under the name android, and then the
     * two clients are set.
     */
    private void initViews() {
        floatButton = (CardView) root.findViewById(R.id.cv_float_btn);
        floatButton.setOnClickListener(this);
        floatText = (TextView) root.findViewById(R.id.tv_float_btn);
        webView = (InnerWebView) root.findViewById(R.id.goods_web_content);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 8M
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // String.replace swaps every occurrence of Android in the default user agent, not just the
        // first one.
        String ua = webSettings.getUserAgentString();
        ua = ua.replace("Android", "TKOfZQCY_Android");
        webSettings.setUserAgentString(ua);

        //增加js对外借口
        webView.addJavascriptInterface(new JsBridge(webView, mActivity, this), "android");

        payButton = (Button) root.findViewById(R.id.goods_btn_pay);
        payButton.setOnClickListener(this);
        priceView = (TextView) root.findViewById(R.id.goods_tv_price);

        root.findViewById(R.id.iv_open_xiaoneng).setOnClickListener(this);

        webView.setWebChromeClient(new GoodsWebChromeClient());
        webView.setWebViewClient(new GoodsWebViewClient());
    }

    /**
     * The entrance event is reported first, so it is sent whether or not the user is logged in. A
     * logged-out user goes to the account activity with KEY 1. Otherwise the routed service
     * records the click with the title and product id.
     */
    private void startTiku(final String goodsName, final long tiku_id) {
        EventReporter.reportEvent(getActivity(), "LearnTikuEntrance", goodsName, tiku_id);
        if (!User.me().isLogin()) {
            ARouter.getInstance()
                    .build("/account/account_activity")
                    .withShort("KEY", (short) 1)
                    .navigation();
        } else {
            ClickTikuModelService service = (ClickTikuModelService) ARouter.getInstance().build("/tiku_service/click_tiku_model").navigation();
            service.recordTikuClick(goodsName, tiku_id);
        }
    }

    /**
     * A parcelable under "goods" in the fragment arguments wins. Otherwise a positive goods_id
     * extra from the host activity's intent builds a Goods holding only that id. The method
     * returns null when there are no arguments at all, even if the intent carries an id, and when
     * the id is 0 or negative; for example, a missing extra defaults to 0 and gives null.
     */
    private Goods loadGoods() {
        if (getArguments() == null) {
            return null;
        }
        Goods go = getArguments().getParcelable("goods");
        if (go == null) {
            long id = getActivity().getIntent().getLongExtra("goods_id", 0);
            if (id > 0) {
                go = new Goods(id);
            } else {
                go = null;
            }
        }
        return go;
    }

    /**
     * Cancels the previous request so that only the latest one is kept, for example when onResume
     * requests again after onInit. This fragment is passed as the first argument and implements
     * TaskCallback.
     */
    private void requestGoodsDetail() {
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        detailRequest = new GoodsDetailRequest(this, goods.getGoodsId(), true, false);
        detailRequest.execute();
    }

    //检测是否需要重新下载数据
    private boolean shouldRefresh() {
        // onResume fetches again only when the app config manager reports flag 2 as set.
        return AppConfigManager.getInstance().checkFlag(2);
    }

    /**
     * 悬浮框广告点击事件
     **/
    private void handleAdClick() {

        // Acts on the ad from the last detail request; onTaskBack makes the floating card visible
        // only when that ad is non-null. H5 ads open the in-app web view with the user's
        // project_id appended after a question mark. Mini-program ads pass the program id with no
        // page. Subscription ads pass the ad title to launchWechat. Any other action id does
        // nothing.
        Ad ad = detailRequest.getAd();
        switch (ad.getActionId()) {
            case Ad.ACTION_OPEN_H5:// 跳转 WebView
                ARouter.getInstance().build("/webview/webview_activity").withString("url",
                        ad.getUrl() + "?project_id=" + User.me().getProjectId()
                ).navigation();
                break;
            case Ad.ACTION_OPEN_MINI_PROGRAM:// 跳转小程序
                String id = ad.getMiniProgramID();
                IWechatUtilsService utilsService = (IWechatUtilsService) ARouter.getInstance().build("/wechat_service/utils").navigation();
                utilsService.launchWechat(mActivity, id, null, "android_app");
                break;
            case Ad.ACTION_OPEN_WECHAT_SUBSCRIBE:// 跳转微信公众号
                IWechatUtilsService weChatService = (IWechatUtilsService) ARouter.getInstance().build("/wechat_service/utils").navigation();
                weChatService.launchWechat(mActivity, ad.getAdTitle());
                break;
            default:
                break;
        }
    }


    /**
     * Without goods, or with a goods id below 1, the screen finishes. Otherwise the presenter is
     * created once and asked to create an order. It receives this fragment, the goods id as a
     * string and the subject id.
     */
    private void requestPurchase() {
        if (null == goods || goods.getGoodsId() < 1) {
            finish();
            return;
        }

        if(null == orderPresenter){
            orderPresenter = new OrderPresenter();
        }

        orderPresenter.createOrder(this,goods.getGoodsId() + "",goods.getSubjectId(),0);

    }

    /**
     * Order errors appear as a toast; errorCode is ignored.
     */
    @Override
    public void showMessage(String error, int errorCode) {
        toast(error);
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Returns true only for a null argument, which onInit treats as a reason to finish. Otherwise
     * it stores the goods, runs initViews, and sets the pay label from isBuy and the price with a
     * yuan prefix. It returns false even when the pay button is missing, so callers cannot tell
     * whether the labels were set.
     */
    public boolean bindGoods(Goods go) {
        if (go == null) {
            return true;
        }
        goods = go;
        initViews();
        if (payButton == null) {
            return false;
        }
        payButton.setText(goods.isBuy() ? "已购买去学习" : "立即购买");
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        priceView.setText("￥" + goods.getPrice());
        priceView.setTextColor(getResources().getColor(R.color.goods_price));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

        return false;
    }

    @Override
    protected int getBody() {
        return R.layout.goods_fm_charge_course;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {

        // Dispatches by view id. The top-left button finishes, the chat icon opens ChatLauncher,
        // the floating card runs the ad action, and the pay button branches on purchase state.
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.iv_open_xiaoneng) {
            ChatLauncher.launch(mActivity);
        } else if (id == R.id.cv_float_btn) {
            handleAdClick();
        } else if (id == R.id.goods_btn_pay) {
            if (goods == null) {
                return;
            }
            //购买且是题库现在直接进入做题页面
            if (goods.isBuy() && goods.getProductInfo(0) != null
                    && goods.getProductInfo(0).getType() == 2) {
                startTiku(goods.getTitle(), goods.getProductInfo(0).getProductId());
                return;
            }

            // Goods already bought whose first product is not type 2 open a page URL taken from
            // the app config map: has_buy_url when the type is 7, and has_buy_new_url for any
            // other type. BuyGoods is tracked before the service and product checks, so it is sent
            // even when no page opens.
            if (goods.isBuy()) {
                // Injection fills configService from the /app/config route, and the lookup by
                // class below covers the case where it stays null.
                ARouter.getInstance().inject(this);
                if (null == configService) {
                    configService = ARouter.getInstance().navigation(AppConfigIService.class);
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("type", "goods");
                params.put("goods_id", String.valueOf(goods.getGoodsId()));
                params.put("goods_name", goods.getTitle());
                EventTracker.track(getActivity(), "BuyGoods", params);
                if (null != configService && null != goods.getProductInfo(0)) {
                    int type = goods.getProductInfo(0).getType();
                    String url;
                    if (type == 7) {
                        url = (String) configService.getConfigMap().get("has_buy_url");
                    } else {
                        url = (String) configService.getConfigMap().get("has_buy_new_url");
                    }
                    // A missing or blank config entry shows a retry toast instead of opening an
                    // empty page.
                    if (CommonUtils.isBlank(url)) {
                        toast("请重试一下哈~");
                    } else {
                        ARouter.getInstance().build("/webview/webview_activity").withString("url", url)
                                .navigation();
                    }
                }

            } else {
                requestPurchase();
            }
        }
    }


    //webview设置
    private class GoodsWebViewClient extends WebViewClient {
        /**
         * Returns true for every URL, so the web view never loads a link by itself. An http or
         * https link whose host matches the fund URL host loads here. Other http or https links go
         * to an external ACTION_VIEW activity, and a missing handler is only logged. Links with
         * any other scheme are dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (isGoodsHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Hosts are compared ignoring case, so the same host in different capitals stays inside
         * the web view. With no goods or no fund URL, every link counts as external.
         */
        private boolean isGoodsHost(String url) {
            if (goods == null || goods.getFund_url() == null) {
                return false;
            }
            String host = Uri.parse(url).getHost();
            return host != null && host.equalsIgnoreCase(Uri.parse(goods.getFund_url()).getHost());
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Runs the page's window.webInfo function after every finished page load, including
            // pages reached through links.
            webView.loadUrl("javascript:window.webInfo()");
        }
    }

    /**
     * Progress updates are received and ignored.
     */
    private class GoodsWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Each of these may be null: the presenter if no purchase was attempted, and the web view if
     * the screen finished before initViews ran.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (null != orderPresenter) {
            orderPresenter.release();
        }
        if (null != webView) {
            webView.destroy();
        }
    }

    /**
     * Order matters. The goods must be resolved and bound, which creates the views, before the
     * detail request starts, because onTaskBack touches floatButton and webView. A null goods
     * finishes the screen before any view is used.
     */
    @Override
    public void onInit() {
        super.onInit();
        goods = loadGoods();
        if (goods == null) {
            finish();
            return;
        }
        if (bindGoods(goods)) {
            finish();
            return;
        }

        setTitle(goods.getTitle());
        addBackImage();

        showProgressDialog();
        requestGoodsDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog shown here is hidden again in onTaskBack when the result code is 1.
        if (shouldRefresh()) {
            showProgressDialog();
            requestGoodsDetail();
        }
    }

    /**
     * Splits the packed short into a result code and flags. Only code 1 is handled, and it hides
     * the dialog first. Flag 0 applies the detail result. Flag 8192 opens the account activity
     * with KEY 1. With any other code, the dialog stays up.
     */
    @Override
    public void onTaskBack(short type) {
        final short code = CodedJsonRequest.extractCode(type);
        final short flag = CodedJsonRequest.extractFlags(type);
        if (code == 1) {
            hideProgressDialog();
            if (null == detailRequest) {
                return;
            }
            if (flag == 0) {
                // This local goods shadows the field. If parsing returns null, this.goods keeps
                // its earlier value, so the fund URL below comes from whichever goods is present.
                Goods goods = detailRequest.enqueueForm();
                if (null == this.detailRequest.getAd()) {
                    floatButton.setVisibility(View.GONE);
                } else {
                    floatButton.setVisibility(View.VISIBLE);
                    floatText.setText(this.detailRequest.getAd().getAdTitle());
                }

                if (null != goods) {
                    this.goods = goods;
                }
                if (null != webView) {
                    webView.loadUrl(this.goods.getFund_url());
                }
            } else if (flag == 8192) {
                ARouter.getInstance()
                        .build("/account/account_activity")
                        .withShort("KEY", (short) 1)
                        .navigation();
            }
        }
    }

    /**
     * Handles numbered UI events. 101 finishes the screen, 85 opens WeChat with the weChat field,
     * 112 opens a mini program using app_id and page, and 105 opens a scheme URL. objects[0] must
     * be a JSON string, and a JSONException is only logged.
     */
    @Override
    public void update(short eventID, Object... objects) {
        switch (eventID) {
            case 101:
                //结束当前页面
                finish();
                break;
            case 85:
                try {
                    String weChat = new JSONObject(((String) objects[0])).optString("weChat");
                    IWechatUtilsService utilsService = (IWechatUtilsService) ARouter.getInstance().build("/wechat_service/utils").navigation();
                    utilsService.launchWechat(mActivity, weChat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 112:
                try {
                    String appId = new JSONObject(((String) objects[0])).optString("app_id");
                    String gh_id = new JSONObject(((String) objects[0])).optString("page");
                    IWechatUtilsService utilsService = (IWechatUtilsService) ARouter.getInstance().build("/wechat_service/utils").navigation();
                    utilsService.launchWechat(mActivity, appId, gh_id, "android_app");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 105:
                // tkofkjzc://study/course/detail/?saas_course_id=0
                try {
                    String url = new JSONObject(((String) objects[0])).optString("url");
                    // A course-detail scheme URL whose saas_course_id is 0 shows a toast and
                    // stops. For example, a URL ending in saas_course_id=0&from=x splits to "0"
                    // and is blocked, while saas_course_id=15 goes on to openSchemeUrl. Any URL
                    // without both markers is opened directly.
                    if (url.contains("saas_course_id") && url.contains("tkofkjzc://study/course/detail/")) {
                        String saas_course_id = url.split("saas_course_id=")[1].split("&")[0];
                        if (Long.parseLong(saas_course_id) == 0) {
                            new ToastHelper(mActivity).show("\n程序员小哥哥正在马不停蹄的开发\n请前往高顿网校APP观看\n");
                            return;
                        }
                    }
                    ARouterHelper.openSchemeUrl(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
