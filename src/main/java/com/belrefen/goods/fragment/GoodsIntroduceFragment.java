/*
 * Shows the detail page for one goods item: who teaches it, its dates and price, a web
 * introduction and a list of its resources. The goods comes from the fragment arguments or the
 * intent, and GoodsDetailRequest fetches its full data. onTaskBack sends a successful result to
 * onGoodsLoaded. If the price is above zero, onGoodsLoaded hands the page to an embedded
 * GoodsChargeFragment or to another route. Otherwise it shows the intro page and the resource
 * list. Clicks on rows reach update(). From there the code opens PDFs, forwards videos to the UI
 * listener, or starts downloads behind permission and network checks. All of these paths read the
 * shared goods field.
 */
package com.belrefen.goods.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.arouter.services.ClickTikuModelService;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.goods.adapter.ResourceAdapter;
import com.belrefen.goods.handout.PdfHandoutLoader;
import com.belrefen.goods.handout.PdfReaderListener;
import com.belrefen.goods.live.LiveListener;
import com.belrefen.goods.live.LivePresenter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ProductInfo;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.goods.model.ShareInfo;
import com.belrefen.goods.order.CreditExchangeListener;
import com.belrefen.goods.order.OrderPresenter;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.goods.util.EventTracker;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.service.share.ShareData;
import com.belrefen.service.share.ShareIService;
import com.belrefen.util.AppConfigManager;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.misc.Utils;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.video.UrlBuilder;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebSettings;
import com.xiaoneng.chat.ChatLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the listener for scrolling, clicks, tab changes, download progress, credit exchange, PDF
 * and live helpers, task results and adapter events, so each of those callbacks lands in this one
 * object.
 */
public class GoodsIntroduceFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, MineTabLayout.TabSelectListener, DownloadDelegate, CreditExchangeListener, PdfReaderListener, LiveListener, TaskCallback, UIEventListener {

    /**
     * Holds the detail request that is in flight. reloadGoods cancels any previous request before
     * replacing it, and onTaskBack sets this to null once a success has been handled.
     */
    GoodsDetailRequest goodsLoader;
    AppConfigIService appConfigService;
    ShareIService shareService;
    private View learnContentView;
    private RelativeLayout titleLayout, titleLayoutOther;
    /**
     * Filled lazily, either by the sort toggle or by the first row click in update(). It holds the
     * resource wrappers of product 0, which are passed on to the UI listener together with a
     * clicked video.
     */
    private List<ResourceWrapper> wrapperList;
    private NestedScrollView scrollView;
    private InnerWebView introduceWebView;
    private ImageView thumbView, verticalThumbView;
    // 商品相关的课程信息
    private TextView titleTextView, teacherNameView, courseTitleView, openDatesView, partCountView, partCountShadowView, sortView, sortShadowView, exchangeNumView;
    private RelativeLayout stickShadowLayout, creditExchangeBottom;
    private GifImageView teacherQrCodeView;
    private ImageButton consultButton, shareButton;
    private MineTabLayout tabLayout;
    /**
     * Scroll distance at which the header is treated as fully scrolled away. It is recomputed on
     * every scroll event, so a header that changes height is taken into account.
     */
    private float scrollThreshold;
    /**
     * Built only on the first sort toggle and then reused. refreshResourceList sets it back to
     * null so that newly loaded goods get a fresh reversed copy.
     */
    private List<ResourceWrapper> reversedWrappers;// 颠倒过的资源(最后一章在最前)
    private LivePresenter liveHelper;//直播助手
    private PdfHandoutLoader pdfHelper;
    private CourseDownloadCtrl downloadCtrl;// 视频下载
    private OrderPresenter creditExchangeHelper;//积分兑换助手
    private ResourceAdapter resourceAdapter;// 资源列表适配器
    private Goods goods;    // 商品信息
    private RxPermissions rxPermissions;
    private DownloadRefreshCallback downloadCallback;
    /**
     * Value 1 changes onGoodsLoaded: bought question-bank goods jump to the question-bank model,
     * paid course goods jump to the course list, and the intro URL gets extra order parameters. It
     * also sets the last argument of GoodsDetailRequest.
     */
    private int fromType;// 来源, 取自 intent 的 from
    private VideoDownloadManager downloadManager;
    /**
     * Created at most once, on the first paid load. Later loads only rebind the new goods into it.
     */
    private GoodsChargeFragment chargeFragment;
    /**
     * False shows wrapperList as loaded. True shows reversedWrappers. refreshResourceList resets
     * it to false whenever the list is reloaded.
     */
    private boolean sortReversed = false;// 资料标签排列顺序(是否颠倒顺序)
    private View summaryLayout;
    private TextView pointsValueView;
    private View backView;

    /**
     * Configures the embedded intro web view, which uses the WebSettings class of the
     * com.tencent.smtt SDK. Call this before onGoodsLoaded runs loadUrl on it.
     */
    private void initWebView() {
        introduceWebView = (InnerWebView) root.findViewById(R.id.goods_web_introduce);
        introduceWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        introduceWebView.removeJavascriptInterface("searchBoxJavaBredge_");
        WebSettings webSettings = introduceWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 8*1024*1024 = 8,388,608 bytes of application cache, stored under the activity's cache
        // directory set just below.
        webSettings.setAppCacheMaxSize(8*1024*1024);
		/*
         * 设置缓存路径
		 * 使用WebSettings.setAppCachePath（String
		 * path）来设置该缓存路径（传进去的路径参数，应该是当前app的已有的）
		 */
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
		/*
		 * 设置可以解析的文件
		 * 通过WebSettings.setAllowFileAccess（true）允许本地文件的访问
		 */
        webSettings.setAllowFileAccess(true);
		/*
		 * 设置本地缓存生效
		 * 通过WebSettings.setAppCacheEnabled（true）来缓存及使用Application
		 * Cache,缓存大小要setAppCacheMaxSize()和setAppCachePath()里配置
		 */
        webSettings.setAppCacheEnabled(true);
        // A wide viewport together with overview mode, set two lines further down, makes pages lay
        // out at their declared width and then zoom out to fit the view.
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    // 点击确认后打开应用设置界面
    private void openAppSettingsIfDenied(int reqCode, int progress, long size) {
        // Receives the confirm-dialog callback. The extra progress and size arguments are ignored.
        // Only the state -1021 opens the system app-details screen for the package name written
        // here.
        if (reqCode == -1021) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    // 资料标签点解跳转到pdf界面(未授权跳到设置界面)
    private void openPdfOrSettings(Resource resource, Boolean granted) {
        // A granted result hands the PDF URL and title to the handout loader, which reports back
        // through the PdfReaderListener methods below. A denied result sends the user to the
        // app-details settings screen.
        if (granted) {
            pdfHelper.load(this, resource.getPdfUrl(), resource.getTitle(), getContext());
        } else {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    // 请求一次权限, 以便下载视频
    @SuppressLint ("CheckResult")
    private void requestStoragePermission(final ResourceWrapper wrapper, final int pos) {
        // Asks for read and write external storage at the same time. The Boolean given to the
        // consumer is true only if both are granted, and it then decides whether the download
        // starts or the settings prompt appears.
        RxPermissions rxPermissions = new RxPermissions(mActivity);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                     .subscribe(new Consumer<Boolean>() {
                         @Override
                         public void accept(Boolean granted) throws Exception {
                             startDownloadWithNetworkCheck(wrapper, pos, granted);
                         }
                     });
    }

    /**
     * Confirm-dialog callback used after the mobile-data warning. State -1021 calls downloadVideo
     * directly, because the storage permission has already been granted at this point.
     */
    private void retryDownloadOnResult(ResourceWrapper wrapper, int pos, int reqCode, int progress, long size) {
        if (reqCode == -1021) {// 同意则重新下载
            downloadVideo(wrapper, pos);
        }
    }

    // 开始下载前先检测下是否用流量、是否有网络
    private void startDownloadWithNetworkCheck(final ResourceWrapper wrapper, final int pos, Boolean granted) {
        // On Wi-Fi the download starts at once. Without any connection the user only sees a toast.
        // On a non-Wi-Fi connection a confirm dialog appears, and its callback decides whether to
        // continue.
        if (granted) {
            boolean hasWifi = NetworkUtil.isWifi(mActivity);
            if (hasWifi) {
                downloadVideo(wrapper, pos);
            } else {
                boolean hasNet = NetworkUtil.isConnected(mActivity);
                if (!hasNet) {
                    toast(R.string.no_network);
                } else {
                    // The callback is set after showConfirm and is a static setter on
                    // CustDialogActivity. The lambda captures wrapper and pos so that the same row
                    // is downloaded when the user confirms.
                    CustDialogActivity.showConfirm(mActivity, R.string.is_go_on, 0);
                    CustDialogActivity.setDialogCallback((state, arg1, arg2) ->
                            retryDownloadOnResult(wrapper, pos, state, arg1, arg2));
                }
            }
        } else {// 无权限则提示并提供打开设置界面的按钮
            // Denied storage permission: the confirm dialog gets a go-to-settings button, and its
            // callback goes to openAppSettingsIfDenied.
            CustDialogActivity.showConfirm(mActivity,
                                           R.string.authority_storage_download_video_str,
                                           R.string.go2settings_str);
            CustDialogActivity.setDialogCallback((state, arg1, arg2) ->
                    openAppSettingsIfDenied(state, arg1, arg2));
        }
    }

    /**
     * Reports the entry event every time. A user who is not logged in is routed to the account
     * screen with KEY = 1. A logged-in user's click is recorded through the ARouter-resolved
     * question-bank service, using the given id.
     */
    private void openTikuModel(String goodsTitle, long goodsId) {
        EventReporter.reportEvent(getActivity(), "LearnTikuEntrance", goodsTitle, goodsId);
        if (!User.me().isLogin()) {
            ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
        } else {
            ClickTikuModelService service = (ClickTikuModelService) ARouter.getInstance()
                                                                           .build("/tiku_service/click_tiku_model")
                                                                           .navigation();
            service.recordTikuClick(goodsTitle, goodsId);
        }
    }

    // 保存课程文件(未授权跳到设置界面)
    private void saveCourseFile(String url, Boolean granted) {
        // Writes the URL string into course/course_<goodsId> under the app directory that
        // FileUtils.getSubDir returns. For goods 305 the file is course/course_305. Denial opens
        // the app-details settings instead.
        if (granted) {
            File course = FileUtils.getSubDir(getActivity(), "course");
            course = new File(course, "course_" + goods.getGoodsId());
            FileUtils.writeToFile(course, url);
        } else {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Redraws every header text and image from the current goods. Each show* method returns early
     * if goods or its target view is null, so this is harmless before data arrives.
     */
    private void refreshHeader() {
        showTitleBarText();
        showTeacherName();
        showCourseTitle();
        showCourseTime();
        showVerticalImage();
        showPartCount();
    }

    /**
     * Either resumes a known download or starts a new one for the row at pos. Afterwards it
     * refreshes that row in the adapter so the row's download state is redrawn.
     */
    private void downloadVideo(ResourceWrapper wrapper, int pos) {
        if (wrapper == null) {
            return;
        }
        // Rows without a video source id are not downloadable and are silently ignored.
        String vid = wrapper.getVideoSourceId();
        if (Utils.isBlankString(vid)) {
            return;
        }
        // The id is normalised by UrlBuilder.buildVid before the lookup, so the database query and
        // the download manager map both use the same key form.
        vid = UrlBuilder.buildVid(vid, null);
        GDownloadInfo dbVideo = GreenDaoUtils.queryDownloadByVid(getActivity(), vid,
                                                                 wrapper.getGoodsId());
        // An existing database record counts only if the download manager still has a live
        // DownloadInfo under the same vid. A record without a live entry falls through and starts
        // a fresh download.
        if (dbVideo != null) {
            DownloadInfo downloadInfo = downloadManager.buildDownloadInfoMap().get(dbVideo.getVid());
            if (downloadInfo != null) {
                // FAILURE and CANCELLED resume in place. SUCCESS only shows a "finished" toast.
                // Any other state, for example one still in progress, is left alone. Each of these
                // cases returns without starting a second download.
                switch (downloadInfo.getState()) {
                    case FAILURE:
                    case CANCELLED:
                        downloadCtrl.resume(downloadCallback, downloadManager, downloadInfo);
                        if (resourceAdapter != null) {
                            resourceAdapter.notifyItemChanged(pos);
                        }
                        break;
                    case SUCCESS:
                        toast(R.string.ke_download_finish);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        // A new download needs a real goods id (1 or more), because the id is stamped on the
        // wrapper and sent to the save-goods request.
        if (goods == null || goods.getGoodsId() < 1) {
            return;
        }
        UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(mActivity);
        GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
        // The wrapper takes the current goods id before downloadCtrl stores it, so the saved
        // download is tied to this goods.
        wrapper.setGoodsId(goods.getGoodsId());
        downloadCtrl.downloadVideo(downloadManager, userDownloadDao, downloadDao, wrapper, 8,
                                   downloadCallback);
        // Sends the save-goods request right after the download is queued. It is sent only for new
        // downloads, not for resumes.
        downloadCtrl.startSaveGoodsReq(mActivity, goods.getGoodsId());
        if (resourceAdapter != null) {
            resourceAdapter.notifyItemChanged(pos);
        }
    }

    private void retryPermissionOnResult(ResourceWrapper wrapper, int pos, int reqCode, int progress, long size) {
        if (reqCode == -1021) {// 同意则重新下载
            requestStoragePermission(wrapper, pos);
        }
    }

    @Override
    public void onProgress(long rate, long size) {
    }

    /**
     * Cancels any earlier request, so that at most one detail request from this fragment is
     * running. The new one is tagged with code 144, which onTaskBack matches to tell its result
     * apart.
     */
    private void reloadGoods() {
        if (goodsLoader != null) {
            goodsLoader.cancel();
        }
        // fromType == 1 becomes the request's boolean flag, so launches of type 1 ask for detail
        // in that mode.
        goodsLoader = new GoodsDetailRequest(this, goods.getGoodsId(), (short) 144, fromType == 1);
        goodsLoader.execute();
    }

    // 请求回goods数据, 用于重置或填充本界面的数据
    @SuppressLint ("DefaultLocale")
    private void onGoodsLoaded() {
        // Replaces goods with the object the finished loader built. It must run before goodsLoader
        // is set to null in onTaskBack, or the loaded data would be lost.
        syncGoodsFromLoader();
        if (goods == null) {
            return;
        }
        // Launches of type 1 where the goods is already bought and product 0 has type 2 skip this
        // page. The code opens the question-bank model and closes this screen 1000 ms later on the
        // UI thread.
        if (fromType == 1 && goods.isBuy()) {
            if (goods.getProductInfo(0) != null && goods.getProductInfo(0).getType() == 2) {
                openTikuModel(goods.getTitle(), goods.getProductInfo(0).getProductId());
                // The post is made on titleLayout only to get a UI-thread delay. Finishing 1 s
                // later leaves time for the routed screen to open before this one goes away.
                titleLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                return;
            }
        }
        // Price check that splits paid from free. For example, "19.9" parses above 0 and takes the
        // paid branch, while "0" or an empty price takes the free branch below. The same test in
        // onInit hides the scroll view before any data arrives.
        if (!StringUtils.isEmpty(goods.getPrice()) && Double.valueOf(goods.getPrice()) > 0) {
            scrollView.setVisibility(View.GONE);
            titleLayoutOther.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            // 课程
            if (fromType == 1 && goods.getProductInfo(0) != null && goods.getProductInfo(0).getType() != 2) {
                if (null == appConfigService) {
                    appConfigService = ARouter.getInstance().navigation(AppConfigIService.class);
                }
                if (appConfigService != null) {
                    ARouter.getInstance().build("/course/list")
                           .withLong("goods_id", goods.getGoodsId())
                           .withString("url", goods.getHorizontalImg())
                           .navigation();
                }
                finish();
                return;
            }
            // The first paid load puts a GoodsChargeFragment, with goods as its argument, into
            // goods_fl_charge_content. Later loads only call bindGoods, so the fragment is never
            // added twice.
            GoodsChargeFragment fragment = this.chargeFragment;
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("goods", goods);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                chargeFragment = new GoodsChargeFragment();
                chargeFragment.setArguments(bundle);
                transaction.replace(R.id.goods_fl_charge_content, chargeFragment);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, at the cost of the change being lost if that state is restored.
                transaction.commitAllowingStateLoss();
            } else {
                fragment.bindGoods(goods);
            }
            refreshHeader();
            refreshPriceView();
        } else {
            titleLayoutOther.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            // Goods not yet bought open on the first tab, the introduction.
            if (!goods.isBuy()) {
                tabLayout.getTabAt(0).select();
            }
            // Intro URL: <fund_url>?student_id=<id>. Launches of type 1 add
            // &type=order&is_switch=1, giving for example
            // <fund_url>?student_id=42&type=order&is_switch=1.
            StringBuilder builder = new StringBuilder(goods.getFund_url());
            builder.append("?student_id=");
            builder.append(User.me().getSheQunStudentId());
            if (fromType == 1) {
                builder.append("&type=order&is_switch=1");
            }
            introduceWebView.loadUrl(builder.toString());
            // Fills the header, the resource list and the price bar for the free layout.
            reloadAllSections();
        }
    }

    /**
     * Full redraw: header texts, the resource list, which also resets the sort state, and the
     * price area.
     */
    private void reloadAllSections() {
        refreshHeader();
        refreshResourceList();
        refreshPriceView();
    }

    /**
     * Returns early if goods or any of the guarded views is missing. This makes it safe to call
     * before onInit has found the views or before data has loaded.
     */
    private void refreshPriceView() {
        if (goods == null || pointsValueView == null || creditExchangeBottom == null || teacherQrCodeView == null) {
            return;
        }
        // Both hint texts are blank once the goods is bought, so the bottom bar shows no price or
        // exchange count to owners.
        pointsValueView.setText(goods.isBuy() ? "" : buildPriceHint());
        // The count shown is the sum of getBuyNumFalse and getBuyNum. For example, 120 and 5 give
        // an exchange count of 125.
        exchangeNumView.setText(goods.isBuy() ? "" : String
                .format(getString(R.string.exchange_num), goods.getBuyNumFalse() + goods.getBuyNum()));

        // Product 0 of type 2 always shows the credit-exchange bar and hides the QR code, whether
        // or not it is bought. Other goods show the bar only while not bought.
        ProductInfo productInfo = goods.getProductInfo(0);
        if (productInfo != null && goods.getProductInfo(0).getType() == 2) {
            creditExchangeBottom.setVisibility(View.VISIBLE);
            teacherQrCodeView.setVisibility(View.GONE);
        } else {
            creditExchangeBottom.setVisibility(goods.isBuy() ? View.GONE : View.VISIBLE);
            // The teacher QR code appears only for bought goods whose salesman info exists and
            // reports isIntact.
            teacherQrCodeView.setVisibility(goods.isBuy() && goods.getSalesmanInfo() != null && goods.getSalesmanInfo().isIntact() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Keeps the current goods when there is no loader, so a repeated call after success does not
     * clear it.
     */
    private void syncGoodsFromLoader() {
        if (goodsLoader == null) {
            return;
        }
        goods = goodsLoader.enqueueForm();
    }

    private void showTeacherName() {
        if (goods == null) {
            return;
        }
        if (teacherNameView == null) {
            return;
        }
        teacherNameView.setText(String.format("远航名师：%s", goods.getTeacherName()));
    }

    private void showTitleBarText() {
        if (goods == null) {
            return;
        }
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(goods.getTitle());
    }

    private void showCourseTitle() {
        if (goods == null) {
            return;
        }
        if (courseTitleView == null) {
            return;
        }
        courseTitleView.setText(goods.getTitle());
    }

    private void showCourseTime() {
        if (goods == null) {
            return;
        }
        if (openDatesView == null) {
            return;
        }
        // A course-times value of -1 means there is no class count, so only the time text is
        // formatted. Any other value is added to the string as a second argument.
        if (goods.getCourseTimes() == -1) {// 无课次(只有时间)
            openDatesView.setText(String.format(getString(R.string.course_curricula_time), goods.curriculaTime()));
        } else {
            String txt = String.format(getString(R.string.course_curricula_time_with_class_count), goods.curriculaTime(), goods
                    .getCourseTimes());
            openDatesView.setText(Utils.toHalfWidth(txt));
        }
    }

    /**
     * Both the normal and the shadow part-count labels get the same count. For example, 12
     * wrappers under product 0 give course_update_tip formatted with 12 in both. A null list
     * leaves them unchanged.
     */
    private void showPartCount() {
        if (goods == null) {
            return;
        }
        if (partCountView == null || partCountShadowView == null) {
            return;
        }
        List<ResourceWrapper> resources = goods.targetIndexProductInfoResourseWrapper(0);
        if (resources == null) {
            return;
        }
        partCountView.setText(String.format(getString(R.string.course_update_tip), resources.size()));
        partCountShadowView.setText(String
                                            .format(getString(R.string.course_update_tip), goods.targetIndexProductInfoResourseWrapper(0).size()));
    }

    private void showVerticalImage() {
        if (goods == null) {
            return;
        }
        if (verticalThumbView == null) {
            return;
        }
        if (!TextUtils.isEmpty(goods.getVerticalImg())) {
            verticalThumbView.setVisibility(View.VISIBLE);
            ImageLoader.display(mActivity, verticalThumbView, goods
                    .getVerticalImg(), R.drawable.ke_ic_horizontal_default, 4);
            // The padding is scaled by screen density. At density 3.0 the right and bottom padding
            // become 30 px each, which makes room beside and below the vertical cover image.
            summaryLayout.setPadding(0, 0, (int) (DisplayUtil.density * 10.0F), (int) (DisplayUtil.density * 10.0F));
        } else {
            verticalThumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows product 0's wrappers in their loaded order and drops the cached reversed copy.
     * Otherwise the next sort toggle could show the resources of the previous load.
     */
    private void refreshResourceList() {
        if (goods == null) {
            return;
        }
        if (resourceAdapter != null) {
            sortReversed = false;
            reversedWrappers = null;
            resourceAdapter.replace(goods.targetIndexProductInfoResourseWrapper(0));
        }
    }

    /**
     * Takes a parcelled goods from the arguments first. If there is none, it falls back to the
     * intent's goods_id, building a bare Goods that holds only the id. Null arguments give null
     * and leave fromType unread.
     */
    private Goods readGoodsArgument() {
        if (getArguments() == null) {
            return null;
        }
        Goods result = getArguments().getParcelable("goods");
        Intent intent = getActivity().getIntent();
        // fromType is read here as a side effect, so it is set before onInit builds anything that
        // depends on it.
        fromType = intent.getIntExtra("from", 0);
        // A missing or non-positive goods_id (0 by default) returns null, which makes onInit
        // finish the screen.
        if (result == null) {
            long goodId = intent.getLongExtra("goods_id", 0);
            if (goodId > 0) {
                return new Goods(goodId);
            }
            return null;
        }
        return result;

    }

    /**
     * Reads flag 2 of the AppConfigManager singleton. clearReloadFlag below sets the same flag to
     * false.
     */
    private boolean needsReload() {
        return AppConfigManager.getInstance().getFlag(2);
    }

    private void clearReloadFlag() {
        AppConfigManager.getInstance().setFlag(2, false);
    }

    /**
     * Chooses the points text or the cash text depending on isPointBuy. Because of the int casts,
     * a fractional price such as 99.9 would show as 99.
     */
    private String buildPriceHint() {
        String need;
        if (goods.isPointBuy()) {
            need = getString(R.string.ke_need_bonus_points);
            need = String.format(need, (int) goods.getPointPrice());
        } else {
            need = getString(R.string.ke_need_bonus_cash);
            need = String.format(need, (int) goods.getShowPrice());
        }
        return need;
    }

    @Override
    public boolean canBack() {
        // Releases the request before the base class decides whether back navigation may proceed.
        Utils.releaseAll(goodsLoader);
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_introduce_details;
    }

    @Override
    public void download() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Credit exchange needs an attached UI listener and loaded goods. The order presenter is
        // created on first use and then reused. The goods id is passed as a decimal string.
        if (id == R.id.course_tv_credit_exchange) {
            if (mUIListener != null) {
                if (goods == null) return;
                if (creditExchangeHelper == null) {
                    creditExchangeHelper = new OrderPresenter();
                }
                creditExchangeHelper
                        .createOrder(this, String.valueOf(goods.getGoodsId()), goods
                                .getSubjectId(), 0);
            }
        } else if (id == R.id.course_teacher_qr_code) {
            // The click is counted even when the checks below stop the navigation to the web view.
            StatisticsUtil.onEvent(getActivity(), "event_light_course_detail", "qr_ke_click");
            if (mUIListener == null) return;
            if (goods == null) return;
            if (goods.getSalesmanInfo() == null) return;
            ARouter.getInstance()
                   .build("/webview/webview_activity")
                   .withString("url", ApiUrls.addWechatUrl)
                   .navigation();
        } else if (id == R.id.course_tv_sort || id == R.id.course_tv_sort_shadow) {// 资料标签排列顺序
            // Switches the list between loaded order and reversed order. For example, [A, B, C] is
            // copied once to [C, B, A]. The first click shows the reversed copy with the ascending
            // label, and the next click shows the original with the descending label.
            if (goods == null) {
                return;
            }
            wrapperList = goods.targetIndexProductInfoResourseWrapper(0);
            if (wrapperList == null || wrapperList.size() < 1) {
                return;
            }
            // The reversed copy is built from a new ArrayList, so reversing it never changes the
            // order of the list that goods holds.
            if (reversedWrappers == null) {
                reversedWrappers = new ArrayList<ResourceWrapper>(wrapperList.size());
                reversedWrappers.addAll(wrapperList);
                Collections.reverse(reversedWrappers);
            }
            // The normal and the shadow sort labels get the same text and icon, so both stay in
            // step with sortReversed.
            sortReversed = !sortReversed;
            if (sortReversed) {
                resourceAdapter.replace(reversedWrappers);
                sortView.setText(getString(R.string.course_sort_asce));
                sortShadowView.setText(getString(R.string.course_sort_asce));
                sortView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                                                                             .getDrawable(R.drawable.course_sort_asce), null, null, null);
                sortShadowView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                                                                                   .getDrawable(R.drawable.course_sort_asce), null, null, null);
            } else {
                resourceAdapter.replace(wrapperList);
                sortView.setText(getString(R.string.course_sort_desc));
                sortShadowView.setText(getString(R.string.course_sort_desc));
                sortView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                                                                             .getDrawable(R.drawable.course_sort_desc), null, null, null);
                sortShadowView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                                                                                   .getDrawable(R.drawable.course_sort_desc), null, null, null);
            }
        } else if (id == R.id.gen_btn_topleft || id == R.id.course_iv_back_goods_detail) {
            // Back from either title bar finishes only if canBack agrees. canBack also releases
            // the request.
            if (canBack()) finish();
        } else if (id == R.id.gen_btn_topright || id == R.id.course_share_goods_detail) {
            if (goods == null) {
                return;
            }
            ShareInfo shareInfo = goods.getShareInfo();
            if (shareInfo == null) {
                return;
            }

            // The share service is resolved and set up on each click, and then given the share
            // data. shareService.share() itself is called from onClose.
            shareService = ARouter.getInstance().navigation(ShareIService.class);
            if (shareService != null) {
                shareService.init(getActivity());
                // Share link: <share_url>?project_id=<project id of the current user>. The
                // vertical cover is used as the image.
                ShareData shareData = new ShareData(shareInfo.getShareUrl() + "?project_id=" + User
                        .me().getProjectId(), goods.getVerticalImg(), shareInfo.getShareTitle(), shareInfo
                                                            .getShareContent());
                shareService.setShareCallback(shareData);

            }
        } else if (id == R.id.course_consult_goods_detail || id == R.id.course_consult_goods_detail_other) {
            // The chat screen opens only while a UI listener is attached.
            if (mUIListener == null) return;
            ChatLauncher.launch(getActivity());
        }
    }

    /**
     * Called when the page closes. It runs share() on any share service set up by a share click,
     * drops the download controller and callback, and destroys the web view, so no download
     * callback refreshes this page afterwards.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (shareService != null) {
            shareService.share();
        }
        downloadCtrl = null;
        downloadCallback = null;
        if (introduceWebView != null) {
            introduceWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the request when the view goes away, so a late result does not touch views that
        // have been destroyed.
        Utils.releaseLoader(goodsLoader);
    }

    @Override
    public void onInit() {
        super.onInit();

        StatusBarUtil.setLightStatusBar(mActivity, true);

        // With no goods from the arguments or the intent the screen finishes before any view is
        // looked up.
        goods = readGoodsArgument();
        if (goods == null) {
            finish();
            return;
        }
        EventTracker.track(getActivity(), "goods_detail", null, goods);
        initWebView();
        learnContentView = root.findViewById(R.id.goods_ll_learn_content);
        // The learning-content panel starts hidden, matching tab 0, the introduction, which is the
        // first tab.
        learnContentView.setVisibility(View.GONE);
        tabLayout = (MineTabLayout) root.findViewById(R.id.goods_tab_content);
        String[] titles = {"课程介绍", "学习内容"};
        tabLayout.setBigTextSize(17);
        tabLayout.setNormalTextSize(15);
        // Tab 0 is selected at start, so onTabSelected shows the web introduction first.
        tabLayout.setFirstPostion(0);
        tabLayout.setTabsFromArray(titles);
        tabLayout.setTabChangeListener(this);

        titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        backView = root.findViewById(R.id.course_iv_back_goods_detail);
        backView.setOnClickListener(this);
        consultButton = (ImageButton) root.findViewById(R.id.course_consult_goods_detail);
        consultButton.setOnClickListener(this);
        shareButton = (ImageButton) root.findViewById(R.id.course_share_goods_detail);
        shareButton.setOnClickListener(this);
        titleLayoutOther = (RelativeLayout) root.findViewById(R.id.titleLayout_other);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // A status bar taller than 100 px makes the header 224 dp tall. At density 3.0 that is 672
        // px.
        if (getStatusBarHeight() > 100) {
            View headView = root.findViewById(R.id.goods_rl_head);
            ViewGroup.LayoutParams params1 = headView.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) params1;
            params2.height = (int) (DisplayUtil.density * 224.0F);
        }
        titleLayout.setBackgroundColor(Color.WHITE);
        // The white title bar starts fully transparent. Scrolling fades it in through the scroll
        // handlers below.
        titleLayout.setAlpha(0f);
        titleTextView = (TextView) titleLayout.findViewById(R.id.titleText);
        summaryLayout = root.findViewById(R.id.course_ll_summary);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) summaryLayout.getLayoutParams();
        // Both the summary block and the vertical cover are pushed down by the title bar's height,
        // so the transparent title bar does not cover them.
        params4.topMargin = params.height;
        TitleBarHelper.addLeftButton(mActivity, titleLayout, R.drawable.icon_back_black).setOnClickListener(this);
        titleLayout.findViewById(R.id.gen_btn_topright).setOnClickListener(this);
        scrollView = (NestedScrollView) root.findViewById(R.id.course_scroll_view);
        scrollView.setOnScrollChangeListener(this);
        // Paid goods hide the scroll view straight away, so the free layout does not flash before
        // the charge fragment arrives.
        if (!StringUtils.isEmpty(goods.getPrice()) && Double.valueOf(goods.getPrice()) > 0) {
            scrollView.setVisibility(View.GONE);
        }
        teacherNameView = (TextView) root.findViewById(R.id.course_teacher_name);
        courseTitleView = (TextView) root.findViewById(R.id.course_title);
        openDatesView = (TextView) root.findViewById(R.id.course_open_dates);
        thumbView = (ImageView) root.findViewById(R.id.course_iv_thumb);
        verticalThumbView = (ImageView) root.findViewById(R.id.course_iv_vertical_thumb);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) verticalThumbView.getLayoutParams();
        params3.topMargin = params.height;
        // The resource list uses the view id gen_empty_data_container. The adapter starts with no
        // data until refreshResourceList supplies it.
        RecyclerView resourceList = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        resourceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resourceAdapter = new ResourceAdapter(null, mActivity);
        resourceAdapter.setEventListener(this);
        resourceList.setAdapter(resourceAdapter);
        partCountView = (TextView) root.findViewById(R.id.course_tv_part_count);
        partCountShadowView = (TextView) root.findViewById(R.id.course_tv_part_count_shadow);
        sortView = (TextView) root.findViewById(R.id.course_tv_sort);
        sortShadowView = (TextView) root.findViewById(R.id.course_tv_sort_shadow);
        sortView.setOnClickListener(this);
        sortShadowView.setOnClickListener(this);
        stickShadowLayout = (RelativeLayout) root.findViewById(R.id.course_stick_shadow);
        stickShadowLayout.setOnClickListener(this);

        creditExchangeBottom = (RelativeLayout) root.findViewById(R.id.course_credit_exchange_bottom);
        creditExchangeBottom.setVisibility(View.GONE);

        teacherQrCodeView = (GifImageView) root.findViewById(R.id.course_teacher_qr_code);
        teacherQrCodeView.setOnClickListener(this);
        teacherQrCodeView.setVisibility(View.GONE);

        root.findViewById(R.id.course_tv_credit_exchange).setOnClickListener(this);

        // 资源列表高度与滚动区域一致
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the scroll view has a real height. It is 0 while hidden, for example
                // for paid goods. The list is then sized to that height, and the listener removes
                // itself so this runs only once.
                int height = scrollView.getHeight();
                if (height == 0) {
                    return;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                resourceList.setLayoutParams(layoutParams);
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        pointsValueView = (TextView) root.findViewById(R.id.course_points_value);
        exchangeNumView = (TextView) root.findViewById(R.id.exchange_num);

        rxPermissions = new RxPermissions(mActivity);
        downloadCtrl = new CourseDownloadCtrl(mActivity, this);
        downloadManager = VideoDownloadManager.getInstance(mActivity);
        downloadCallback = new DownloadRefreshCallback();
        // The flag is cleared just before it is read, so needsReload() here returns false and the
        // first header draw below uses only the goods from the arguments.
        clearReloadFlag();
        if (needsReload()) {
            showProgressDialog();
            reloadGoods();
        }
        // Draws whatever the initial goods already holds. For a bare Goods built from goods_id
        // this is mostly empty, because each show* method skips missing data.
        refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume reloads the goods once after the goods changed (flag 2); onInit finished without goods.
        if (goods != null && needsReload()) {
            reloadGoods();
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (goods == null) {
            return;
        }
        // Threshold = thumbnail height - title-bar height - status-bar height. For example, 600 -
        // 144 - 72 = 384 px. The shadow copy of the sort bar becomes visible once the scroll
        // passes it.
        scrollThreshold = thumbView.getHeight() - getResources()
                .getDimension(R.dimen.gen_height_titlebar) - getStatusBarHeight();
        stickShadowLayout.setVisibility(scrollY > scrollThreshold ? View.VISIBLE : View.INVISIBLE);
        // The int scrollY divided by the float threshold gives a fraction. At scrollY 192 with
        // threshold 384 the title bar has alpha 0.5 and the back button 1 - 0.5 = 0.5, so one
        // fades in as the other fades out.
        titleLayout.setAlpha(scrollY / scrollThreshold);
        backView.setAlpha(1 - (scrollY / scrollThreshold));
    }

    @Override
    public void onTabSelected(int pos) {
        // Position 0 shows the web introduction. Any other position shows the learning-content
        // panel.
        if (pos == 0) {
            introduceWebView.setVisibility(View.VISIBLE);
            learnContentView.setVisibility(View.GONE);
        } else {
            introduceWebView.setVisibility(View.GONE);
            learnContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskBack(short type) {
        // The short carries a request code and flags packed together. They are split here, and
        // only code 144, the detail request, is handled.
        int statusType = StatusJsonRequest.extractCode(type);
        type = StatusJsonRequest.extractFlags(type);
        switch (statusType) {
            case 144:
                hideProgressDialog();
                switch (type) {
                    case 0:
                        // Flags 0 is a success. The goods is applied first, and then the loader's
                        // enqueueGet URL is read, which must happen before goodsLoader is set to
                        // null below.
                        onGoodsLoaded();
                        // A non-blank URL together with a real goods id asks for storage
                        // permission and saves the URL through saveCourseFile.
                        final String url = goodsLoader.enqueueGet();
                        if (goods != null && goods.getGoodsId() > 0 && !Utils.isBlankString(url)) {
                            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                         .subscribe(new Consumer<Boolean>() {
                                             @Override
                                             public void accept(Boolean granted) throws Exception {
                                                 saveCourseFile(url, granted);
                                             }
                                         });

                        }
                        // Clearing the loader after success means a later syncGoodsFromLoader
                        // keeps the current goods, and reloadGoods has nothing to cancel.
                        goodsLoader = null;
                        break;
                    // Flags 8192 is sent on to the UI listener as event 253. Any other flag shows
                    // the loader's message as a toast.
                    case 8192:
                        sendUIEvent((short) 253);
                        break;
                    default:
                        toast(goodsLoader.message);
                        break;
                }
        }
    }

    @Override
    @SuppressLint ("CheckResult")
    public void update(short type, Object... obj) {
        // Adapter events: 17 is a row click, 19 is a download request with the row position, and
        // 4369 passes a scroll offset. Other values are ignored.
        switch (type) {
            case 17: {
                if (mUIListener == null) return;
                if (this.goods == null) return;
                // The full list is kept so that a video click can send the whole resource sequence
                // to the UI listener along with the clicked item.
                if (wrapperList == null) {
                    wrapperList = goods.targetIndexProductInfoResourseWrapper(0);
                }
                // obj[0] must be a ResourceWrapper. A wrapper without a resource is ignored.
                Resource resource = ((ResourceWrapper) obj[0]).getResource();
                if (resource == null) {
                    return;
                }

                LivePresenter livePresenter = new LivePresenter();
                livePresenter.startLoad(null, resource.getId());

                // PDF and video resources are blocked with a need-to-buy toast unless the goods is
                // bought or the row allows audition.
                if (resource.resourceIsPdf()) {
                    if (!goods.isBuy() && !((ResourceWrapper) obj[0]).canAudition()) {
                        toast(R.string.goods_hint_need_buy);
                        return;
                    }
                    ResourceWrapper wrapper = (ResourceWrapper) obj[0];
                    if (pdfHelper == null) {
                        pdfHelper = new PdfHandoutLoader();
                    }
                    trackGoodsClick(goods, wrapper, "ke_pdf_click");
                    // The PDF opens only after storage permission is requested. openPdfOrSettings
                    // then either loads the PDF or sends the user to settings.
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                 .subscribe(new Consumer<Boolean>() {
                                     @Override
                                     public void accept(Boolean granted) throws Exception {
                                         openPdfOrSettings(resource, granted);
                                     }
                                 });

                } else if (resource.isVideo()) {

                    if (!goods.isBuy() && !((ResourceWrapper) obj[0]).canAudition()) {
                        toast(R.string.goods_hint_need_buy);
                        return;
                    }

                    ResourceWrapper wrapper = (ResourceWrapper) obj[0];
                    // The goods id and product 0's id are stamped on the wrapper before it is
                    // forwarded, so whoever handles the video knows which goods and course it
                    // belongs to.
                    wrapper.setGoodsId(goods.getGoodsId());

                    ProductInfo productInfo = this.goods.getProductInfo(0);
                    if (productInfo != null) {
                        wrapper.saasCourseId = productInfo.getProductId();
                    }
                    trackGoodsClick(goods, wrapper, "ke_video_click");
                    // Video playback is delegated to the UI listener with event 17, together with
                    // the full list, the clicked wrapper and the purchase state.
                    mUIListener.update((short) 17, wrapperList, wrapper, goods.isBuy());
                } else {
                    // Resources that are neither PDF nor video get an update-the-app toast.
                    toast(R.string.goods_hint_update_version);
                }
                break;
            }
            case 19: {
                // Downloads need bought goods. obj must hold the wrapper and its int position, so
                // fewer than 2 arguments are ignored.
                if (goods == null || !goods.isBuy()) {
                    toast(R.string.goods_hint_need_buy);
                    return;
                }
                if (obj.length < 2) return;
                if (obj[0] instanceof ResourceWrapper) {

                    ResourceWrapper wrapper = (ResourceWrapper) obj[0];
                    Resource resource = wrapper.getResource();

                    if (resource == null) {
                        return;
                    }

                    if (!resource.isVideo()) {
                        toast(R.string.goods_hint_update_version);
                        return;
                    }

                    // The position is passed through the permission and network steps, so that
                    // notifyItemChanged refreshes the same row.
                    int pos = (int) obj[1];

                    ProductInfo productInfo = this.goods.getProductInfo(0);
                    if (productInfo != null) {
                        wrapper.saasCourseId = productInfo.getProductId();
                    }
                    // On Wi-Fi the storage permission is requested at once. Otherwise a confirm
                    // dialog comes first. After permission, startDownloadWithNetworkCheck checks
                    // the network again, so on mobile data its own confirm dialog is shown as
                    // well.
                    if (NetworkUtil.isWifi(mActivity)) {
                        requestStoragePermission(wrapper, pos);
                    } else {
                        CustDialogActivity.showConfirm(getActivity(), R.string.is_go_on, 0);
                        CustDialogActivity.setDialogCallback((state, arg1, arg2) ->
                                retryPermissionOnResult(wrapper, pos, state, arg1, arg2));

                    }
                }
                break;
            }
            case 4369: {
                if (goods == null) {
                    return;
                }
                // Same fade and sticky-shadow calculation as onScrollChange, but the scroll offset
                // arrives as obj[0] instead of from the NestedScrollView.
                int scrollY = (int) obj[0];
                scrollThreshold = thumbView.getHeight() - getResources()
                        .getDimension(R.dimen.gen_height_titlebar) - getStatusBarHeight();
                stickShadowLayout.setVisibility(scrollY > scrollThreshold ? View.VISIBLE : View.INVISIBLE);
                titleLayout.setAlpha(scrollY / scrollThreshold);
                backView.setAlpha(1 - (scrollY / scrollThreshold));

                break;
            }
        }
    }

    @Override
    public void showMessage(String msg, int errCode) {
        toast(msg);
        // Every message is shown. Error code 100 also starts a reload and, when the goods has a
        // real id, sends a BpChange event with the goods id and name.
        if (errCode == 100) {
            reloadGoods();
            if (goods == null || goods.getGoodsId() < 1) {
                return;
            }
            Map<String, String> map = new ArrayMap<>();
            map.put("type", "BPChangeGoods");
            map.put("goods_id", String.valueOf(goods.getGoodsId()));
            map.put("goods_name", goods.getTitle());
            EventTracker.track(getActivity(), "BpChange", map);
        }
    }

    @Override
    public void openPdf(String url, String title) {
        PDFReaderActivity.open(getActivity(), url, title);
    }

    @Override
    public void onOpenLive(SaasLive live) {
        // The live presenter is created on first use and reused for later live openings.
        if (liveHelper == null) {
            liveHelper = new LivePresenter();
        }
        liveHelper.openLive(live, getActivity());
    }

    @Override
    public void setHandoutLoading(boolean visible) {
        if (visible)
            showProgressDialog();
        else
            hideProgressDialog();
    }

    @Override
    public void showLoading(boolean isRefresh) {
        // Shares the progress dialog with the handout loader: true shows it and false hides it.
        setHandoutLoading(isRefresh);
    }

    @Override
    public void showToast(int stringRes) {
        toast(stringRes);
    }

    /**
     * Sends a ke_click_item event with the given event type, goods id and goods name. Resource id
     * and title are added only when both the wrapper and its resource exist.
     */
    public void trackGoodsClick(Goods goods, ResourceWrapper resourceWrapper, String eventType) {
        if (goods == null) return;
        Map<String, String> params = new ArrayMap<>();
        params.put("type", eventType);
        params.put("goods_id", goods.getGoodsId() + "");
        params.put("goods_name", goods.getTitle());
        if (resourceWrapper != null) {
            Resource resource = resourceWrapper.getResource();
            if (resource != null) {
                params.put("resource_id", resource.getId() + "");
                params.put("resource_name", resource.getTitle() + "");
            }
        }
        EventTracker.track(getActivity(), "ke_click_item", params);
    }

    /**
     * xUtils request callback handed to the download controller. It is created in onInit and set
     * to null in onClose.
     */
    public class DownloadRefreshCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {

        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> arg0) {
            if (resourceAdapter != null) {
                // A finished download refreshes every row, from 0 to the list size, because this
                // callback does not know which position the file belongs to.
                resourceAdapter.notifyItemRangeChanged(0, resourceAdapter.getDataLists().size());
            }
        }

        @Override
        public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {

        }

    }

}
