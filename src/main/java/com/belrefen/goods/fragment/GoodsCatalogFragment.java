/*
 * Shows a course syllabus as a horizontal row of stages above a vertical list of chapters and
 * sections, and reacts to taps on sections and their download buttons. loadCatalog fetches the
 * syllabus and onSyllabusLoaded parses it into stages and picks the chapters of the selected
 * stage. A section tap branches on its resource type: a video updates GoodsState and notifies
 * mUIListener, a lecture note goes through a storage permission to PdfHandoutLoader, and a paper
 * fetches its status and then starts it or shows a hint dialog. The tapped section's itemId and
 * progress are kept for later use by playCurrentVideo and openPdf. Downloads need storage
 * permission and a network check before CourseDownloadCtrl runs.
 */
package com.belrefen.goods.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.goods.adapter.CatalogAdapter;
import com.belrefen.goods.adapter.GoodsState;
import com.belrefen.goods.adapter.StageAdapter;
import com.belrefen.goods.api2.GoodsApi;
import com.belrefen.goods.handout.PdfHandoutLoader;
import com.belrefen.goods.handout.PdfReaderListener;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.CourseStudyCatalog;
import com.belrefen.goods.model.ResourceBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.model.StageBean;
import com.belrefen.goods.model.TestPaperStatusBean;
import com.belrefen.goods.view.GoodsPaperHintDialog;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.belrefen.media.MediaItem;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.service.video.VideoSetIService;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.mock.MockPaperPresenter;
import com.belrefen.tiku.mock.PaperView;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.video.UrlBuilder;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class GoodsCatalogFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadDelegate, StageAdapter.OnStageListener, CatalogAdapter.OnSectionListener, PdfReaderListener, PaperView {

    /**
     * Returns null until initViews has run.
     */
    public CatalogAdapter getCatalogAdapter() {
        return catalogAdapter;
    }

    private RecyclerView stageList;
    private SwipeRefreshLayout refreshLayout;
    private StageAdapter stageAdapter;
    private CatalogAdapter catalogAdapter;
    /**
     * Filled in place by CourseStudyCatalog.parseJson and handed to both adapters, so clearing it
     * also empties what the stage adapter holds.
     */
    private List<StageBean> stages = new ArrayList<>();
    /**
     * Replaced by reference with the selected stage's syllabus list on every stage change or
     * reload.
     */
    private List<ChapterBean> chapters = new ArrayList<>();

    private String catalogId = "";
    private String packageName;
    private PdfHandoutLoader handoutLoader;
    /**
     * itemId and progress are taken from the last tapped section; playCurrentVideo reports itemId,
     * and progress below 1f decides whether that section still needs marking as done.
     */
    private long itemId = 0L;
    private float progress;

    /**
     * Created lazily on the first paper start and released in onClose.
     */
    private MockPaperPresenter mockPaperLoader;

    private RxPermissions permissions;

    /**
     * These three are recreated on each downloadVideo call and the first two are dropped in
     * onClose; cacheSyllabus relies on downloadCtrl having been set first.
     */
    private CatalogFileCallback downloadCallback;
    private CourseDownloadCtrl downloadCtrl;
    private VideoDownloadManager downloadManager;

    @SuppressLint("CheckResult")
    private void requestDownloadPermission(SectionBean sectionBean, int pos) {
        // Uses its own RxPermissions instance instead of the permissions field; the result arrives
        // asynchronously in the lambda.
        new RxPermissions(mActivity).request(
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // On Wi-Fi the download starts at once; with no network only a toast
                        // appears; on any other connection a confirm dialog asks first.
                        if (NetworkUtil.isWifi(mActivity)) {
                            downloadVideo(sectionBean, pos);
                        } else if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                            toast(R.string.no_network);
                        } else {
                            CustDialogActivity.showConfirm(mActivity, R.string.is_go_on, 0);
                            // The download goes ahead only when the dialog reports code -1021; any
                            // other code does nothing.
                            CustDialogActivity.setDialogCallback((code, position, id) -> {
                                if (code == -1021) {
                                    downloadVideo(sectionBean, pos);
                                }
                            });
                        }
                    } else {
                        // When storage is refused the user gets a dialog whose settings button
                        // goes through openAppSettings.
                        CustDialogActivity.showConfirm(
                                mActivity,
                                R.string.authority_storage_download_video_str,
                                R.string.go2settings_str);
                        CustDialogActivity.setDialogCallback((code, position, id) -> openAppSettings(code, position, id));
                    }
                });
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_catalog;
    }

    @Override
    public void onClose() {
        super.onClose();
        // The paper presenter exists only if a paper was opened, hence the null check.
        if (mockPaperLoader != null) {
            mockPaperLoader.release();
        }
        downloadCtrl = null;
        downloadCallback = null;
    }

    @Override
    public void onInit() {
        // Arguments come before loadCatalog because the request sends catalogId, and views come
        // before it because it calls refreshLayout.showRefreshing.
        readArguments();
        initViews();
        loadCatalog();
    }

    private void readArguments() {
        if (getArguments() != null) {
            catalogId = getArguments().getString("course_catalog_id", "");
            // packageName is only passed on to the download controller.
            packageName = getArguments().getString("course_package_name", "");
        }
    }

    private void initViews() {
        stageList = root.findViewById(R.id.course_rv_stage);
        refreshLayout = root.findViewById(R.id.course_srl_catalog);
        RecyclerView recyclerView = root.findViewById(R.id.course_rv_catalog);
        stageList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        stageAdapter = new StageAdapter(null, stages, R.layout.item_course_catalog_stage);
        stageList.setAdapter(stageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty with the current GoodsState.sectionId; onSyllabusLoaded fills
        // it later.
        catalogAdapter = new CatalogAdapter(chapters, GoodsState.sectionId);
        recyclerView.setAdapter(catalogAdapter);
        // Only refreshes in direction 1 are acted on, as onRefresh checks, and each one reloads
        // the whole catalog.
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        stageAdapter.setOnStageListener(this);
        catalogAdapter.setOnSectionListener(this);
        // Restores the stage chosen earlier before any data arrives; onSyllabusLoaded resets it if
        // the new syllabus has fewer stages.
        stageAdapter.selectedPosition = GoodsState.stageIndex;
        permissions = new RxPermissions(mActivity);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout v, int direction) {
        if (direction == 1) {
            loadCatalog();
        }
    }

    @Override
    public void onStageSelected(int pos) {
        // The index is also written to GoodsState, so later instances of this fragment and reloads
        // open on the same stage.
        GoodsState.stageIndex = pos;
        stageAdapter.setSelected(pos);
        chapters = stages.get(pos).getSyllabus();
        catalogAdapter.setData(chapters, GoodsState.sectionId);
    }

    private void openAppSettings(int code, int pos, long itemId) {
        // Opens the system details screen for the package named below only when the dialog reports
        // code -1021.
        if (code == -1021) {
            // 引导用户到设置中去进行设置
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onSectionClick(SectionBean bean) {
        // itemId and progress are recorded before the null-resource check, so even a section with
        // no resource replaces them; a non-numeric item id makes parseLong throw before anything
        // else runs.
        itemId = Long.parseLong(bean.getItem_id());
        progress = bean.getProgress();
        if (bean.getResource() == null) return;
        ResourceBean resource = bean.getResource();
        String type = resource.getDiscriminator();
        // A null or empty type, or one not listed, makes the tap do nothing more.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "video":
                    // 点击video资源的操作
                    if (resource.getSewise() != null) {
                        GoodsState.sectionId = bean.getId();
                        GoodsState.sectionName = bean.getName();
                        GoodsState.resourceId = bean.getResource_id();
                        GoodsState.syllabusId = bean.getCourse_syllabus_id();
                        mUIListener.update((short) 12, true);
                    }
                    mUIListener.update((short) 120, bean);
                    break;
                case "lecture_note":
                    if (handoutLoader == null) {
                        handoutLoader = new PdfHandoutLoader();
                    }
                    // The permission answer arrives asynchronously and is handled in openResource,
                    // which either loads the PDF or opens the settings screen.
                    permissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).subscribe(granted -> {
                                openResource(resource,bean,granted);
                    });
                    break;
                case "paper":
                    loadPaperStatus(resource.getPaper_id(), bean.getName());
                    // The section is marked done locally as soon as it is tapped, before the
                    // status request returns or the paper opens.
                    if (progress != 1f) {
                        bean.setProgress(1f);
                        catalogAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void openResource(ResourceBean resource, SectionBean bean, Boolean granted) {
        // Progress is set to 1 once loading starts, not when the PDF is shown; a refusal goes
        // straight to the settings screen without an explaining dialog.
        if (granted) {
            handoutLoader.load(this, resource.getPath(), resource.getTitle(), mActivity);
            if (progress != 1f) {
                bean.setProgress(1f);
                catalogAdapter.notifyDataSetChanged();
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void loadCatalog() {
        // Bound to the fragment's lifecycle, so the result is not delivered once it ends; a
        // failure stops the spinner and shows a server error toast.
        refreshLayout.showRefreshing(getActivity());
        HttpManager.getInstance().buildRetrofit(ApiUrls.galaxyBaseUrl())
                .createService(GoodsApi.class)
                .getCommonData("v1/course/syllabus"
                        , catalogId
                        , "milano"
                        , "uid"
                        , User.me().getSheQunStudentId())
                .compose(LifecycleTransformer.bind(GoodsCatalogFragment.this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        refreshLayout.setRefreshing(false);
                        GoodsCatalogFragment.this.toast(R.string.server_error_msg);
                    }

                    @Override
                    protected void onSuccess(ResponseBody body) {
                        GoodsCatalogFragment.this.onSyllabusLoaded(body);
                    }
                });
    }

    private void onSyllabusLoaded(ResponseBody body) {
        // Clearing and notifying first keeps the stage adapter from showing old stages while the
        // new ones are parsed into the same list.
        if (stages != null) {
            stages.clear();
            stageAdapter.notifyDataSetChanged();
        }
        new CourseStudyCatalog().parseJson(body, stages);
        // The stage row is shown only for two or more stages; one or none hides it.
        if (stages.size() > 1) {
            stageList.setVisibility(View.VISIBLE);
        } else {
            stageList.setVisibility(View.GONE);
        }
        // Example: a saved stageIndex of 3 with only 2 stages resets the index and selection to 0;
        // with no stages chapters becomes a fresh empty list.
        if (stages.size() <= GoodsState.stageIndex) {
            GoodsState.stageIndex = 0;
            stageAdapter.selectedPosition = 0;
        }
        chapters = stages.isEmpty() ? new ArrayList<>() : stages.get(stageAdapter.selectedPosition).getSyllabus();
        stageAdapter.replace(stages);
        catalogAdapter.setData(chapters, GoodsState.sectionId);
        refreshLayout.setRefreshing(false);
        // The parsed stages are also passed to mUIListener with code 12-independent code 24 after
        // the lists are updated.
        mUIListener.update((short) 24, stages);
    }

    private void loadPaperStatus(int paperId, String paperTitle) {
        // The progress dialog stays up until handleStatus or onFailure hides it; the request token
        // is built from the student id, session id and method name.
        showProgressDialog();
        HttpManager.getInstance().buildRetrofit(ApiUrls.apideaBaseUrl())
                .createService(GoodsApi.class)
                .getPaperStatus(User.me().getStudentId(),
                        ApiUrls.buildToken(User.me().getStudentId() + "",
                                User.me().getSessionId(), "getPaperStatus")
                        , User.me().getSessionId(), paperId)
                .compose(LifecycleTransformer.bind(GoodsCatalogFragment.this))
                .subscribe(new ApiObserver<TestPaperStatusBean>() {
                    @Override
                    protected void onSuccess(TestPaperStatusBean testPaperStatusBean) {
                        handleStatus(testPaperStatusBean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgressDialog();
                        toast(R.string.server_error_msg);
                    }

                    protected void handleStatus(TestPaperStatusBean data) {
                        hideProgressDialog();
                        // A null result only hides the dialog. An empty pdid becomes "0", so
                        // Integer.parseInt in startPaper gets a number.
                        if (data == null) return;
                        int pstatus = data.getPstatus();
                        String pdid = data.getPdid();
                        if (TextUtils.isEmpty(pdid)) {
                            pdid = "0";
                        }
                        // Status 1 shows the hint dialog; every other status starts the paper
                        // directly and reports the video position through playCurrentVideo.
                        if (pstatus == 1) {
                            showPaperHint(paperId, paperTitle, pdid, pstatus);
                        } else {
                            startPaper(paperId, pdid, pstatus);
                            playCurrentVideo();
                        }
                    }
                });
    }

    /**
     * pdId must be numeric or parseInt throws; the paper type is fixed at 6 here and reused as the
     * start argument.
     */
    private void startPaper(int paperId, String pdId, int stuStatus) {
        if (mockPaperLoader == null) {
            mockPaperLoader = new MockPaperPresenter();
        }
        MockPaper paper = new MockPaper();
        paper.paperId = paperId;
        paper.pdId = Integer.parseInt(pdId);
        paper.etype = 6;
        paper.stuStatus = stuStatus;
        mockPaperLoader.start(GoodsCatalogFragment.this, paper, paper.etype);
    }

    private void showPaperHint(int paperId, String paperTitle, String pdId, int stuStatus) {
        GoodsPaperHintDialog hintDialog = new GoodsPaperHintDialog();
        hintDialog.setPaperInfo(paperId, paperTitle, pdId);
        hintDialog.show(getChildFragmentManager(), "hint_dialog");
        // The listener is set after show; each callback receives a MockPaper from the dialog
        // rather than the values passed in.
        hintDialog.setListener(new GoodsPaperHintDialog.PaperHintListener() {
            @Override
            public void onCheckReport(MockPaper paper) {
                // Values are put into the shared ExamHolder before routing, so the next screen
                // reads them from there instead of from the route.
                ExamHolder.getInstance().totalScore = paper.pdId;
                ExamHolder.getInstance().subtitle = paper.paperTitle;
                ARouter.getInstance().build("/tiku/")
                        .withShort("KEY", (short) 7).navigation();
            }

            @Override
            public void onRepeat(MockPaper paper) {
                if (mockPaperLoader == null) {
                    mockPaperLoader = new MockPaperPresenter();
                }
                // The status captured when the dialog opened is copied onto the paper the dialog
                // supplies before it is restarted.
                paper.stuStatus = stuStatus;
                mockPaperLoader.start(GoodsCatalogFragment.this, paper, paper.etype);
            }
        });
    }

    /**
     * 缓存章节信息
     */
    private void cacheSyllabus(Context context, long courseId) {
        // Nothing is fetched when a syllabus file for this course already exists; a failed request
        // is ignored and an IOException while reading the body is only logged.
        boolean syllabusExist = downloadCtrl.hasFile(context, UrlBuilder.buildPackagePath(courseId));
        if (syllabusExist) return;
        HttpManager.getInstance().buildRetrofit(ApiUrls.galaxyBaseUrl())
                .createService(GoodsApi.class)
                .getCommonData("v1/course/syllabus"
                        , String.valueOf(courseId)
                        , "milano"
                        , "uid"
                        , User.me().getSheQunStudentId())
                .compose(LifecycleTransformer.bind(GoodsCatalogFragment.this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        saveSyllabus(responseBody);
                    }

                    protected void saveSyllabus(ResponseBody body) {
                        try {
                            String rsp = body.string();
                            downloadCtrl.saveJson(context, rsp, courseId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onProgress(long progress, long max) {

    }

    private void playCurrentVideo() {
        MediaItem item = new MediaItem();
        // Uses the course id of the selected stage, so it needs at least one loaded stage,
        // together with the itemId of the last tapped section.
        item.courseId = Long.parseLong(stages.get(stageAdapter.selectedPosition).getCourse_id());
        item.csItemId = this.itemId;
        ARouter.getInstance().navigation(VideoSetIService.class)
                .setVideoAt(item, 1, false);
    }

    @Override
    public void onDownloadClick(SectionBean sectionBean, int pos) {
        /**
         * 申请读写权限
         */
        requestDownloadPermission(sectionBean, pos);
    }

    /**
     * 下载
     */
    private void downloadVideo(SectionBean sectionBean, int pos) {
        // The controller, manager and callback are created before the source id is checked, so
        // they are replaced even when an empty id ends the call.
        if (sectionBean == null) return;
        downloadCtrl = new CourseDownloadCtrl(mActivity, this);
        downloadManager = VideoDownloadManager.getInstance(mActivity);
        downloadCallback = new CatalogFileCallback();

        final String serverId = sectionBean.getResource().getSewise().getSource_id();
        if (TextUtils.isEmpty(serverId)) return;

        String url = UrlBuilder.buildVid(serverId, null);
        GDownloadInfo info =
                GreenDaoUtils.queryDownloadByVid(getActivity(), url, sectionBean.getCourseId());

        // Example: a section already saved in the database whose vid is in the manager's map with
        // state FAILURE is resumed and its row redrawn; SUCCESS only shows a toast; any other
        // state does nothing. Each of these cases returns here.
        if (info != null) {
            Map<String, DownloadInfo> processingList = downloadManager.buildDownloadInfoMap();
            DownloadInfo downloadInfo = processingList.get(info.getVid());
            if (downloadInfo != null) {
                switch (downloadInfo.getState()) {
                    case CANCELLED:
                    case FAILURE:
                        downloadCtrl.resume(downloadCallback, downloadManager, downloadInfo);
                        if (catalogAdapter != null) {
                            catalogAdapter.notifyItemChanged(pos);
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

        // A saved record that is missing from the manager's map falls through to a new download,
        // like an unseen section; the syllabus is cached first.
        cacheSyllabus(mActivity, sectionBean.getCourseId());//缓存目录描述文件
        UserDownloadDao userDao =
                GreenDaoUtils.getUserDownloadDao(mActivity);
        GDownloadInfoDao dbManager =
                GreenDaoUtils.getDownloadDao(mActivity);

        downloadCtrl.downloadVideo(downloadManager, userDao, dbManager,
                sectionBean, 8,
                packageName, downloadCallback);

        if (catalogAdapter != null) {
            // Redraws just the tapped row so its download state shows at once; CatalogFileCallback
            // refreshes the whole list when a file finishes.
            catalogAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void download() {

    }

    @Override
    public void openPdf(String path, String title) {
        // Clears the shared opening flag and opens the reader. progress still holds the value from
        // the tap, so a section that was not done at tap time also reports the video position.
        GoodsState.pdfOpening = false;
        PDFReaderActivity.open(getActivity(), path, title);
        if (progress != 1f) {
            playCurrentVideo();
        }
    }

    @Override
    public void setHandoutLoading(boolean loading) {
        // PdfHandoutLoader calls this with true when a download starts and with false on success,
        // error or cancel.
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showToast(int resId) {
        toast(resId);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showError(String msg) {
        toast(msg);
    }

    /**
     * Passed to the download controller; a finished file refreshes every row, and failures leave
     * the list as it is.
     */
    public class CatalogFileCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {

        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {
            if (catalogAdapter != null) {
                catalogAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        }
    }
}
