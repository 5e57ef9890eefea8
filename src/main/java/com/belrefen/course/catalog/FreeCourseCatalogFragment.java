/*
 * Shows the chapter catalogue of a free course and lets the user either play class hours or queue
 * them for download. onInit needs a "goods" argument and a cached CourseInfo with an id of at
 * least 1; it then builds the views and starts a CourseInfoRequest, and onTaskBack with code 23
 * installs the first series' sections into a SectionExpandableAdapter. The adapter reports taps
 * through update: in watch mode (mode 0) a tapped hour goes to PlaybackLauncher, and in edit mode
 * (mode 1) it passes through a storage-permission check and a network check before handleDownload.
 * Select-all marks every section of the first series, and downloadSelected then queues each
 * unlocked hour with a growing 500 ms delay. The download button label is recomputed from the
 * stored download records after each of these changes.
 */
package com.belrefen.course.catalog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.common.util.ToastHelper;
import com.ixberix.tiku.zqcy.CourseActivity;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.adapter.PlaybackLauncher;
import com.belrefen.course.adapter.SectionExpandableAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.study.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.video.UrlBuilder;
import com.ixberix.xutils.DownloadInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaoneng.chat.ChatLauncher;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 提示：课程目录
 */

@Route(path = "/course/free_course_catalog")
public class FreeCourseCatalogFragment extends BaseFragment2
        implements ExpandableListView.OnGroupExpandListener, DialogBuilder.ConfirmDialogListener,
        SwipeRefreshLayout.OnRefreshListener, DownloadDelegate, TaskCallback, UIEventListener {

    /**
     * 免费课程对应的商品信息
     */
    Goods goods;

    /**
     * 章节列表
     */
    protected ExpandableListView listView;

    protected SwipeRefreshLayout refreshLayout;

    protected SectionExpandableAdapter adapter;


    /**
     * 编辑模式下右上角的“完成”按钮
     */
    private View tipView;


    /**
     * 列表相关
     */
    private EmptyViewHelper pageHelper;

    /**
     * 课程信息及系列列表
     */
    private CourseInfo courseInfo;
    /**
     * Null until the first load that returns at least one series; an empty result keeps the
     * previous list. Only element 0 is shown, selected or downloaded.
     */
    private List<Series> seriesList;

    private LinearLayout lookBottomBar;
    private LinearLayout downloadBottomBar;

    private TextView selectAllButton;
    private TextView downloadButton;


    /**
     * Shared download manager. Its info map is rebuilt on each lookup to learn a stored download's
     * live state.
     */
    private com.ixberix.xutils.VideoDownloadManager downloadManager;
    /**
     * One callback object is passed to every download and resume started from this fragment.
     */
    private DownloadCallback downloadCallback;

    private CourseDownloadCtrl downloadCtrl;
    private CourseInfoRequest courseTask;
    /**
     * Flipped only by toggleSelectAll. It decides whether the bottom download button queues the
     * selection or opens CourseActivity.
     */
    private boolean allSelected;

    /**
     * 需要展开的章下标
     */
    private List<Integer> selectedGroups;
    // 0：观看模式，1：下载编辑模式
    private int mode = 0;

    /**
     * Clears the shared cached course and detaches the pending request, so a late response finds
     * courseTask null and is ignored in onTaskBack. Always allows leaving. A later onInit finishes
     * at once unless the cache is filled again.
     */
    @Override
    public boolean canBack() {
        CourseDownloadCache.getInstance().setCourseInfo(null);
        if (courseTask != null) {
            courseTask.clearListener();
            courseTask = null;
        }
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.layout_free_course_catalog;
    }

    /**
     * Order matters: arguments, then the cached course, then views, then the network check.
     * Without a network the views exist but nothing loads; a pull-to-refresh later calls
     * reloadCourse.
     */
    @Override
    public void onInit() {
        super.onInit();
        Bundle args = getArguments();
        if (args != null) {
            goods = args.getParcelable("goods");
        } else {
            finish();
            return;
        }

        // 缓存中取课程数据
        courseInfo = CourseDownloadCache.getInstance().getCourseInfo();
        if (courseInfo == null || courseInfo.getId() < 1) {
            finish();
            return;
        }

        // Runs only after both early exits, so refreshDownloadStatus relies on downloadButton
        // being null when the fragment finished early.
        initViews();

        if (!CommonUtils.isNetworkAvailable(mActivity)) {
            new ToastHelper(mActivity).show(R.string.gen_network_error);
            return;
        }

        reloadCourse();
    }

    /**
     * Wires the header buttons, the expandable list, the refresh layout and both bottom bars, with
     * this fragment as their click listener. It also creates the download controller, manager and
     * callback that later methods use without null checks.
     */
    protected void initViews() {

        addBackImage();
        setTitle("课程");
        addRightImage(R.drawable.icon_download_black).setOnClickListener(this);
        root.findViewById(R.id.fl_consult).setOnClickListener(this);

        root.findViewById(R.id.tv_get_entirely_videos).setOnClickListener(this);

        pageHelper = new EmptyViewHelper();
        pageHelper.initExpandableListView(root);
        listView = pageHelper.getExpandableListView();
        listView.setDividerHeight(0);

        listView.setOnGroupExpandListener(this);

        refreshLayout = pageHelper.getRefreshLayout();

        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);


        lookBottomBar = (LinearLayout) root.findViewById(R.id.ll_look_video_status_bottom);
        downloadBottomBar = (LinearLayout) root.findViewById(R.id.ll_download_video_status_bottom);
        selectAllButton = (TextView) root.findViewById(R.id.tv_bottom_btn_all_select);
        downloadButton = (TextView) root.findViewById(R.id.tv_bottom_btn_download);
        selectAllButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
        downloadManager = com.ixberix.xutils.VideoDownloadManager.getInstance(mActivity);
        downloadCallback = new DownloadCallback();
    }

    /**
     * Detaches the previous request's listener before replacing it, so only the newest request
     * reports back to onTaskBack. The project id comes from the user and the subject id from the
     * cached course.
     */
    private void reloadCourse() {
        if (courseTask != null) {
            courseTask.clearListener();
        }
        refreshLayout.showRefreshing(mActivity);
        courseTask = new CourseInfoRequest(this, courseInfo.getId(), true, mActivity);
        courseTask.setProjectSubject(User.me().getProjectId(), courseInfo.getSubjectId());
        courseTask.start();
    }

    /**
     * The bottom download button queues the selected sections when everything is selected.
     * Otherwise it starts CourseActivity with code 8.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.fl_consult) {
            ChatLauncher.open(mActivity);
        } else if (id == R.id.tv_get_entirely_videos) {
            // 跳转商品详情
            if (goods != null) {
                ARouter.getInstance()
                       .build("/course/goods_detail")
                       .withParcelable("goods", goods)
                       .withTransition(0, 0)
                       .navigation();
            }
        } else if (id == R.id.gen_btn_topright) {
            toggleEditMode();
        } else if (id == R.id.tv_bottom_btn_all_select) {
            toggleSelectAll();
        } else if (id == R.id.tv_bottom_btn_download) {
            if (allSelected) {
                downloadSelected();
            } else {
                CourseActivity.start(mActivity, (short) 8);
            }
        }
    }

    /**
     * extra[0] must be a ClassHour, and seriesList must already be loaded. A locked hour shows the
     * single-button dialog whose confirm reaches onConfirm; an unlocked one is played within its
     * section by PlaybackLauncher.
     */
    private void playHour(Object[] extra) {
        if (!(extra[0] instanceof ClassHour)) {
            return;
        }

        if (seriesList == null || seriesList.size() < 1) {
            return;
        }

        ClassHour classHour = (ClassHour) extra[0];
        if (classHour.locked) {
            DialogBuilder builder = new DialogBuilder(getString(R.string.ke_hint_not_buy), R.layout.dialog_confirm_single);
            builder.setConfirmText(getString(R.string.ke_add_wechat));
            builder.setListener(this).show(getChildFragmentManager());
        } else {
            PlaybackLauncher.playFromSeries(seriesList, classHour, getActivity());
        }
    }

    /**
     * Swaps between watch mode (download icon, title "课程", watch bar) and edit mode ("完成" text,
     * title "课程缓存", download bar). It passes the new mode to the adapter and recomputes the
     * download button label, which depends on mode.
     */
    private void toggleEditMode() {
        removeRightView();
        if (mode == 0) {
            mode = 1;
            setTitle("课程缓存");
            tipView = null;
            tipView = addRightText("完成");
            tipView.setOnClickListener(this);
            lookBottomBar.setVisibility(View.GONE);
            downloadBottomBar.setVisibility(View.VISIBLE);
        } else {
            mode = 0;
            setTitle("课程");
            addRightImage(R.drawable.icon_download_black).setOnClickListener(this);
            lookBottomBar.setVisibility(View.VISIBLE);
            downloadBottomBar.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setPageStatus(mode);
            adapter.notifyDataSetChanged();
        }
        refreshDownloadStatus();
    }

    /**
     * Walks the selected sections of the first series only and skips locked hours. A stored record
     * with no live manager entry is retried as a new download, a cancelled or failed one is
     * resumed, and a successful or other-state one is skipped. An hour with no record is
     * downloaded. Each queued hour is posted 500 ms after the previous one, so three hours start
     * at 0, 500 and 1000 ms.
     */
    private void downloadSelected() {
        if (selectedGroups == null) {
            selectedGroups = new ArrayList<>();
        } else {
            selectedGroups.clear();
        }

        DownloadInfo downloadInfo;
        Series series;
        List<Section> sections;
        Section section;
        int post_delay = 0;
        List<ClassHour> hours;

        series = seriesList.get(0);
        sections = series.getSectionList();
        for (int i = 0; i < sections.size(); i++) {
            section = sections.get(i);
            if (!section.isSelected) {
                continue;
            }
            hours = section.getChList();
            for (ClassHour hour : hours) {
                // 未解锁的课时跳过
                if (hour.locked) {
                    continue;
                }

                String videoUrl = UrlBuilder.buildVid(hour.getSourceId(), hour.getVid());

                GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(mActivity, videoUrl, hour.getId());
                if (info != null) { // 已有下载记录
                    Map<String, DownloadInfo> downloadMap = downloadManager.buildDownloadInfoMap();
                    downloadInfo = downloadMap.get(info.getVid());
                    if (downloadInfo == null) {
                        refreshLayout.postDelayed(() -> retryDownload(hour, info), post_delay);
                    } else {
                        switch (downloadInfo.getState()) {
                            case CANCELLED:
                            case FAILURE:
                                refreshLayout.postDelayed(() -> resumeDownload(hour, info), post_delay);
                                break;
                            case SUCCESS:
                            default:
                                // Inside the switch this continue moves to the next hour, so a
                                // skipped hour neither adds delay nor records its section.
                                continue;
                        }
                    }
                } else {
                    refreshLayout.postDelayed(() -> downloadHour(hour), post_delay);
                }
                post_delay += 500;
                // The section index is added once per queued hour, so a section with several
                // queued hours appears several times.
                selectedGroups.add(i);
            }
        }
        toast(selectedGroups.size() == 0 ? "没有要下载的视频" : "正在下载中...");
        // This method runs only while allSelected is true, so the toggle turns select-all off.
        // That clears the section flags and collapses all groups before the queued sections are
        // expanded again.
        toggleSelectAll();
        expandSelectedGroups();
    }

    /**
     * Relies on selectedGroups having been created by downloadSelected, which is its only caller
     * here.
     */
    private void expandSelectedGroups() {
        for (int i = 0; i < selectedGroups.size(); i++) {
            listView.expandGroup(selectedGroups.get(i));
        }
    }

    /**
     * Does nothing until seriesList holds at least one series. If any hour in the first series is locked,
     * this refuses with a toast and leaves the selection unchanged.
     */
    private void toggleSelectAll() {
        if (seriesList == null || seriesList.size() < 1) {
            return;
        }
        List<Series> sectionCourseSeries = seriesList;
        List<Section> sections = sectionCourseSeries.get(0).getSectionList();

        ClassHour classHour;
        List<ClassHour> classHours;
        Section section;
        for (int i = 0; i < sections.size(); i++) {
            section = sections.get(i);
            classHours = section.getChList();
            if (classHours == null || classHours.size() == 0) {
                continue;
            }
            // 检查是否有未解锁的课时
            for (int j = 0; j < classHours.size(); j++) {
                classHour = classHours.get(j);
                if (classHour.locked) {
                    toast("抱歉，您有未解锁的课程，暂时不能全选下载");
                    return;
                }
            }
        }

        // Each call flips the state, so the same button selects and deselects. While everything is
        // selected in edit mode the "完成" view is hidden.
        allSelected = !allSelected;
        selectAllButton.setText(allSelected ? "取消全选" : "全选");
        if (mode == 1 && tipView != null) {
            tipView.setVisibility(allSelected ? View.GONE : View.VISIBLE);
        }
        refreshDownloadStatus();
        // Both section flags follow the new state, and every group is collapsed; onGroupExpand
        // then treats a tap on a group as toggling that section.
        for (int i = 0; i < sections.size(); i++) {
            section = sections.get(i);
            section.isAllSelectStatus = allSelected;
            section.isSelected = allSelected;
            listView.collapseGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(long l, Object... objects) {
        // Confirm handler for the "not bought" dialogs; passes a fixed string to
        // CommonUtils.copyAndOpenWeixin.
        CommonUtils.copyAndOpenWeixin(mActivity, "GD10000000000");
    }

    @Override
    public void download() {

    }

    private void refreshDownloadStatus() {
        // Without views (onInit finished early) there is nothing to refresh.
        if (mActivity == null || downloadButton == null) {
            return;
        }
        int undownloadedCount;
        // Counts every stored download record whose state is not SUCCESS.
        List<GDownloadInfo> undownloadedList = GreenDaoUtils.getDownloadDao(mActivity).queryBuilder().where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value())).list();
        // With select-all on, the label is "下载". Outside edit mode, or with no pending records, it
        // is "我的下载". Otherwise it shows the pending count: 3 pending records give "正在下载(3)".
        if (allSelected || mode != 1 || undownloadedList == null || undownloadedList.size() <= 0) {
            downloadButton.setText(allSelected ? "下载" : "我的下载");
        } else {
            undownloadedCount = undownloadedList.size();
            String downloadText = String.format(Locale.getDefault(), "正在下载(%d)", undownloadedCount);
            downloadButton.setText(downloadText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshDownloadStatus();
    }

    /**
     * Reloads for any refresh direction and updates the download label at once, before the load
     * returns.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int i) {
        reloadCourse();
        refreshDownloadStatus();
    }

    /**
     * In edit mode with select-all on, expanding a group is undone at once and instead toggles
     * that section's isSelected, which decides whether downloadSelected includes it.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (mode == 1 && allSelected) {
            listView.collapseGroup(groupPosition);
            List<Section> sections = seriesList.get(0).getSectionList();
            Section section = sections.get(groupPosition);
            section.isSelected = !section.isSelected;
        }
    }

    /**
     * Handles only task code 23. It stops the spinner first, so the spinner also stops when the
     * result is ignored. A fresh adapter is built on each non-empty load and given the current
     * mode.
     */
    @Override
    public void onTaskBack(short taskCode) {
        if (taskCode == 23) {
            refreshLayout.setRefreshing(false);
            if (courseTask == null) {
                return;
            }

            List<Series> loaded = courseTask.getSeriesList();
            if (loaded != null && loaded.size() > 0) {
                seriesList = loaded;
                adapter = new SectionExpandableAdapter(mActivity, seriesList.get(0).getSectionList());
                adapter.setUIEventListener(this);
                adapter.setPageStatus(mode);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Passes the stored record on, so handleDownload takes the resume path.
     */
    private void resumeDownload(ClassHour hour, GDownloadInfo info) {
        Object[] extra = new Object[]{hour, info};
        requestStoragePermission(extra);
    }

    /**
     * The record is not passed on, so handleDownload treats the hour as a new download.
     */
    private void retryDownload(ClassHour hour, GDownloadInfo info) {
        Object[] extra = new Object[]{hour, null};
        requestStoragePermission(extra);
    }

    /**
     * A null second element routes the hour to handleDownload's new-download path.
     */
    private void downloadHour(ClassHour hour) {
        Object[] extra = new Object[]{hour, null};
        requestStoragePermission(extra);
    }

    /**
     * On success it refreshes the rows and the pending count. Failures are only logged, and
     * cancellation does nothing beyond the base class.
     */
    public class DownloadCallback extends RequestCallBack<File> {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            refreshDownloadStatus();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.error("DownloadRequestCallBack-onFailure" + error.getMessage());
            Logger.error("DownloadRequestCallBack-onFailure" + msg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Event 252 is a tap on an hour. A user who is not logged in gets event 253 sent instead.
     * Otherwise watch mode plays the hour and edit mode starts the download flow. Event 251 only
     * performs the login check, and 250 redraws the rows.
     */
    @Override
    public void update(short id, Object... objects) {
        switch (id) {
            case 250:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 252:
                if (!User.me().isLogin()) {
                    sendUIEvent((short) 253);
                    return;
                }
                if (mode == 0) {
                    playHour(objects);
                } else {
                    requestStoragePermission(objects);
                }
                break;
            case 251:
                if (!User.me().isLogin()) {
                    sendUIEvent((short) 253);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests both storage permissions together; RxPermissions emits true only when all requested
     * permissions are granted. The subscription is not kept.
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission(Object[] extra) {
        RxPermissions rxPermissions = new RxPermissions(mActivity);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Boolean>) agree -> onPermissionResult(extra, agree));
    }

    /**
     * On Wi-Fi the download starts at once. On another network a confirm dialog asks first and
     * continues through onContinueDownload. With no network only a toast appears. A refusal shows
     * a dialog that leads to openAppSettings.
     */
    private void onPermissionResult(Object[] extra, Boolean permissionGot) {
        if (permissionGot) {
            if (NetworkUtil.isWifiConnected(mActivity)) {
                handleDownload(extra);
            } else if (NetworkUtil.isNetworkConnected(mActivity)) {
                CustDialogActivity.showConfirm(mActivity, R.string.is_go_on, 0);
                CustDialogActivity.setDialogCallback((eventId, result, timemills) -> onContinueDownload(extra, eventId, result, timemills));
            } else {
                toast(R.string.no_network);
            }
        } else {
            CustDialogActivity.showConfirm(mActivity, R.string.authority_storage_download_video_str, R.string.go2settings_str);
            CustDialogActivity.setDialogCallback((eventId, result, timemills) -> openAppSettings(eventId, result, timemills));
        }
    }

    /**
     * Proceeds only on event id -1021, the same id openAppSettings acts on; any other id drops the
     * request.
     */
    private void onContinueDownload(Object[] extra, int eventId, int result, long timemills) {
        if (eventId == -1021) {
            handleDownload(extra);
        }
    }

    /**
     * extra[1] chooses the path. A stored record is looked up in the manager's live map by its vid
     * and nothing happens if it is missing. A failed or cancelled download is resumed and a
     * finished one only toasts. Without a record the hour is checked for a lock, then
     * downloadVideo and startSaveCourseReq run in that order with the hour's course id.
     */
    private void handleDownload(Object[] extra) {

        if (!(extra[0] instanceof ClassHour)) {
            return;
        }

        UserDownloadDao courseDao;
        GDownloadInfoDao downloadDao;

        if (extra[1] instanceof GDownloadInfo) { // 已下载过的
            GDownloadInfo info = (GDownloadInfo) extra[1];

            Map<String, DownloadInfo> downloadMap = downloadManager.buildDownloadInfoMap();
            DownloadInfo downloadInfo = downloadMap.get(info.getVid());
            if (downloadInfo == null) {
                return;
            }

            switch (downloadInfo.getState()) {
                case FAILURE:// 失败后继续下载
                case CANCELLED:
                    downloadCtrl.resume(downloadCallback, downloadManager, downloadInfo);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    refreshDownloadStatus();
                    break;
                case SUCCESS: {
                    toast(R.string.ke_download_finish);
                }
                break;
                default:
                    break;
            }
        } else {
            // 未下载的
            ClassHour hour = (ClassHour) extra[0];
            if (hour.locked) {
                DialogBuilder builder = new DialogBuilder(getString(R.string.ke_hint_not_buy), R.layout.dialog_confirm_single);
                builder.setConfirmText(getString(R.string.ke_add_wechat));
                builder.setListener(this).show(getChildFragmentManager());
            } else {
                courseDao = GreenDaoUtils.getUserDownloadDao(mActivity);
                downloadDao = GreenDaoUtils.getDownloadDao(mActivity);

                downloadCtrl.downloadVideo(downloadManager, courseDao, downloadDao, null, hour,
                        0, downloadCallback);

                downloadCtrl.startSaveCourseReq(hour.getCourseId(), true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refreshDownloadStatus();
            }
        }
    }

    /**
     * Opens the system details page for the package named by the literal, only on event id -1021.
     */
    private void openAppSettings(int eventId, int result, long timemills) {
        if (eventId == -1021) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.ixberix.tiku.zqcy", null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
