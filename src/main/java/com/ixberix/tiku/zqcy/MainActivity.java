/*
 * Hosts four bottom tabs (home, learn, store, personal) and a left sliding pane of subjects, and
 * coordinates the work started when the home screen opens. onCreate shows tab 0, adds the subject
 * fragment, starts the subject request, checks whether to prompt for a rating, attaches the menu
 * presenter and starts screenshot watching. Only once, as recorded in preferences, it asks for
 * storage permission; a grant leads to the config request and then to the notification check.
 * Requests report back through onTaskBack by code: 513 for subjects, 521 for rating status and 77
 * for the study-record upload. onResume zips the study records, onZipFinished uploads them, and a
 * successful upload clears the records and zips again.
 */
package com.ixberix.tiku.zqcy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.View;

import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.account.task.FileUploadTask;
import com.belrefen.account.task.ZipTask;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.TaskManager;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.fragment.HomeFragmentNew;
import com.belrefen.home.fragment.HomeLearnFragment;
import com.belrefen.home.fragment.LeftSliderFragment;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.StoreFragment;
import com.belrefen.home.menu.HomeMenuPresenter;
import com.belrefen.home.menu.HomeMenuView;
import com.belrefen.home.model.BottomMenuTab;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.home.request.CommentStatusRequest;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.home.widget.PagerEnabledSlidingPaneLayout;
import com.belrefen.timer.GliveLocalService;
import com.belrefen.util.AppSettings;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.util.ui.BaseFragment;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

@Route(path = "/home/activity")
public final class MainActivity extends BaseFragmentActivity implements
        SlidingPaneLayout.PanelSlideListener,
        View.OnClickListener, OnChatmsgListener,
        OnUnreadmsgListener, ZipTask.Listener, HomeMenuView, TaskCallback, UIEventListener, CategoryBarListener, TaskManager.ScreenshotListener, Runnable {

    private PagerEnabledSlidingPaneLayout slidingPane;

    private CategoryBarLayout categoryBar;

    /**
     * Four slots indexed like tabTags. selectTab creates each one the first time it is shown, then
     * keeps it and hides it whenever another tab is active.
     */
    private BaseFragment fragments[];
    private LeftSliderFragment subjectFragment;
    private HomeFragmentNew homeFragment;

    private SubjectListRequest projectTask;

    private FileUploadTask fileTask;
    private ZipTask zipTask;
    private CommentStatusRequest commitTask;

    /**
     * Tab names in slot order; the shown tab's name is sent as the "home_bottom" statistics value.
     */
    private String tabTags[] = {"home", "learn", "store", "personal"};

    /**
     * Set in onCreate and cleared on the exiting back press or in onDestroy.
     */
    public static MainActivity instance;

    /**
     * Static, so another screen can set it before this activity resumes (TikuActivity sets 1).
     * onResume applies it once and resets it to -1.
     */
    private static int pendingTab = -1;

    public static final void setPendingTab(int index) {
        pendingTab = index;
    }

    /**
     * current main tab
     */
    public int currentTab;

    protected HomeMenuPresenter homePresenter;

    /**
     * A value of -1 means there is no tab to return to, so a back press falls through to the
     * double-press exit.
     */
    private int backTarget;
    /**
     * Uptime of the last back press that showed the exit toast, compared with
     * SystemClock.uptimeMillis() in onBackPressed.
     */
    private long lastBackTime = 0;
    private TaskManager screenshotObserver;

    private RxPermissions permissions;

    /**
     * handles permission dialog actions
     */
    private void onPermissionDialogAction(int action, int id, long params) {
        // Only action -1021 does anything: it opens this app's details page in system settings.
        switch (action) {
            case -1021:
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", this.getPackageName(), null));
                startActivity(i);
                break;
        }
    }

    private void loadSystemConfig(Context context) {
        // The lambda captures context so the callback can cache the config for it; configTask is
        // kept so onConfigLoaded can read the form.
        configTask = new HomeConfigRequest((code) -> onConfigLoaded(context, code));
        configTask.execute();
    }

    private void onConfigLoaded(Context context, short status) {
        short errMsg = CodedJsonRequest.extractFlags(status);

        //save the system config data
        if (errMsg == 0) {
            if (configTask != null && !TextUtils.isEmpty(configTask.enqueueForm())) {
                HomeSubjectCache.save(context, configTask.enqueueForm(), "systemConfig");
            }
        }
        // Cleared whether or not the request succeeded, and the notification check always follows,
        // so it runs after the config request.
        configTask = null;
        checkNotificationPermission();
    }


    private HomeConfigRequest configTask;

    /**
     * open notification setting
     */
    private void openNotificationSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent();
        // The intent depends on the API level. Oreo and later use the official
        // notification-settings action with the package extra. Lollipop up to Oreo use the same
        // action string with the "app_package" and "app_uid" extras, and KitKat opens the app
        // details page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }

    /**
     * handle the result of the storage permission request
     */
    private void onStoragePermissionResult(Boolean result) {
        // A grant leads to the config request and from there to the notification check. A denial
        // shows a confirm dialog whose action is handled by onPermissionDialogAction.
        if (result) {
            //1.request system config parameter
            loadSystemConfig(this);
        } else {
            CustDialogActivity.showConfirm(this, R.string.authority_storage_str, R.string.go2settings_str);
            CustDialogActivity.setDialogCallback((action, id, params) -> onPermissionDialogAction(action, id, params));
        }
    }

    private void checkNotificationPermission() {
        // The dialog appears only while notifications are disabled. The button colors are set
        // after show() because AlertDialog.getButton returns the buttons only once the dialog has
        // been shown.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("打开通知权限才能接收到最新消息哦！").setNegativeButton("取消", (DialogInterface dialog, int which) -> {
                dismissDialog(dialog, which);
            }).setPositiveButton("去设置", (DialogInterface dialog, int which) -> {
                openNotificationSettings(dialog, which);
            }).create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    /**
     * change main tab
     */
    private void selectTab(int index) {
        // Selecting the current tab again does nothing; to force a reselect, currentTab must first
        // be set to -1, as selectCategoryTab does when background is true.
        if (currentTab == index) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fade animations are used only when no pending tab is being applied; the switch that
        // onResume makes for a pending tab is instant, because pendingTab is still set at that
        // point.
        if (pendingTab < 0) {
            ft.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }

        for (int i = 0; i < 4; i++) {
            if (i == index) {
                // The first visit creates and adds the fragment; later visits mark it for pending
                // resume and show it again.
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    ft.add(R.id.content, fragments[i]);
                } else {
                    fragments[i].setPendingResume(true);
                    ft.show(fragments[i]);
                }
                // Showing any tab disables opening the sliding pane.
                slidingPane.setCanOpen(false);
                StatisticsUtil.onEventWithValue(this, "home_bottom", tabTags[i]);
                // Tabs other than home still switch, but a user who is not logged in is also sent
                // to the login screen.
                if (i != 0 && !User.me().isLogin()) {
                    ARouterHelper.navigateToLogin();
                }
            } else {
                if (fragments[i] != null) {
                    // Every other tab that already exists gets onRefresh before it is hidden.
                    fragments[i].onRefresh();
                    ft.hide(fragments[i]);
                }
            }
        }

        // commitAllowingStateLoss lets the switch go ahead even after the state has been saved, at
        // the cost of losing it if the activity is recreated.
        ft.commitAllowingStateLoss();

        currentTab = index;
        // onResume is called directly because show and hide do not drive the fragment lifecycle.
        if (fragments[currentTab] != null) {
            fragments[currentTab].onResume();
        }
    }

    /**
     * 对话框-点击“取消”按钮
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    private BaseFragment createFragment(int index) {
        // Index 0 keeps a reference in homeFragment so menus and reload events can reach it; an
        // index outside 0–3 returns null.
        switch (index) {
            case 0:
                homeFragment = new HomeFragmentNew();
                homeFragment.setUIListener(this);
                return homeFragment;
            case 1:
                return new HomeLearnFragment();
            case 2:
                return new StoreFragment();
            case 3:
                return new MineFragment();
        }
        return null;
    }

    /**
     * 弹出应用评分框
     */
    public void promptAppCommit() {
        // When hadCommectApp is 1, nothing happens. A negative value requests the status under
        // code 521. Any other value increments a saved counter, and every third call opens dialog
        // 37. Example: a saved 5 becomes 6, and since 6 % 3 == 0 the dialog opens and 6 is saved.
        int status = User.me().hadCommectApp;
        if (User.me().isLogin() && status != 1) {
            if (status < 0) {
                commitTask = new CommentStatusRequest(1, this, (short) 521);
                commitTask.start();
            } else {
                int num = UserPreferences.getToScoreNum(this);
                num += 1;
                if (num % 3 == 0) {
                    CustomDialogActivity.startDialog(this, (short) 37);
                }
                UserPreferences.saveToScoreNum(this, num);
            }
        }
    }

    public void selectCategoryTab(int index, boolean background) {

        // Setting currentTab to -1 makes selectTab run even if index is already the current tab.
        if (background) {
            currentTab = -1;
        }

        // The bar is updated before the content so both show the same tab.
        categoryBar.selectTab(index);
        selectTab(index);
    }

    @Override
    public final void onEvent(View tip, int pos) {
        // pos counts from 1 and 0 is ignored; for example, pos 2 targets slot 1 (learn). Tapping
        // the current tab reloads its data instead of switching.
        if (pos > 0) {
            int target = pos - 1;
            if (target == currentTab) {
                if (fragments[target] != null) {
                    fragments[target].onLoadData();
                }
            } else {
                selectTab(target);
            }
            backTarget = -1;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so other screens can reach this activity for as long as it exists.
        instance = this;

        setContentView(R.layout.activity_main);

        // -1 means no tab is shown yet, so the same-tab check in selectTab(0) below does not skip
        // it; fragments must also exist before that call.
        currentTab = -1;
        fragments = new BaseFragment[4];

        categoryBar = (CategoryBarLayout) findViewById(R.id.gp_category);
        categoryBar.setEventListener(this);

        slidingPane = (PagerEnabledSlidingPaneLayout) findViewById(R.id.main_sliding_pane_layout);
        slidingPane.setPanelSlideListener(this);

        selectTab(0);
        backTarget = -1;

        // refresh view layouts
        View slidingLeft = findViewById(R.id.home_sliding_left);
        Point size = CommonUtils.getScreenSize(this);
        // The left pane takes two thirds of the screen width at full height (-1 is match_parent).
        // Example: a 1080 px wide screen gives 720 px.
        int rw = size.x * 2 / 3;
        slidingLeft
                .setLayoutParams(new SlidingPaneLayout.LayoutParams(rw, -1));
        subjectFragment = new LeftSliderFragment();
        subjectFragment.setUIListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.home_sliding_left, subjectFragment)
                .commitAllowingStateLoss();
        // This activity is the Runnable, so run() handles a stored push message 200 ms later.
        slidingLeft.postDelayed(this, 200);

        // get subjects first
        projectTask = new SubjectListRequest(this, (short) 513, User.me().getProjectId());
        projectTask.start();

        promptAppCommit();
        GliveLocalService.start(this, new Intent(this, GliveLocalService.class));
        homePresenter = new HomeMenuPresenter();
        homePresenter.attachView(this, true);

        // Released in onDestroy.
        screenshotObserver = TaskManager.getInstance((Context) this);
        screenshotObserver.setListener((TaskManager.ScreenshotListener) this);
        screenshotObserver.start();

        if (!PreferenceUtils.getBoolean(this, "has_request_storage_permission", false)) {
            // The flag is written before the request, so the prompt is not repeated even if the
            // user never answers it.
            PreferenceUtils.putBoolean(this, "has_request_storage_permission", true);
            permissions = new RxPermissions(this);
            permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe((granted) -> onStoragePermissionResult(granted));
        }

    }

    @Override
    protected void onDestroy() {
        // instance is cleared only if it still points to this activity, so a newer MainActivity
        // keeps its reference.
        if (instance == this) {
            instance = null;
        }
        screenshotObserver.release();
        super.onDestroy();
    }

    @Override
    public void onPanelClosed(View arg0) {
    }

    @Override
    public void onPanelOpened(View arg0) {
    }

    @Override
    public void onPanelSlide(View arg0, float arg1) {
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("CheckResult")
    protected final void onResume() {
        super.onResume();

        // Only the current tab's fragment is marked for pending resume.
        for (int i = 0; i < 4; i++) {
            if (fragments[i] != null) {
                fragments[i].setPendingResume(currentTab == i);
            }
        }

        // A tab requested by another screen is applied once and then cleared; -1 means there is no
        // request.
        if (pendingTab >= 0) {
            categoryBar.selectTab(pendingTab);
            selectTab(pendingTab);
        }
        pendingTab = -1;

        // Study records are zipped only for a logged-in user who has write-storage permission;
        // otherwise the in-memory cache is dropped.
        boolean has = User.me().isLogin()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;

        if (has) {
            File ret[] = StudyRecord.getFiles(this, User.me().getStudentId());
            // Code 4096 makes onZipFinished upload the result.
            zipTask = new ZipTask(ret, (short) 4096, this);
            zipTask.listener = this;
            zipTask.start();
        } else {
            StudyRecord.cache.clear();
        }
    }

    @Override
    public void onTaskBack(short what) {
        // what packs a request code together with flags; the code picks the branch, and non-zero
        // flags mean the request failed.
        short code = StatusJsonRequest.extractCode(what);
        short err = StatusJsonRequest.extractFlags(what);
        switch (code) {
            case 513: {
                if (projectTask == null)
                    break;
                // Status 100 counts as success. The list is published to DisplayUtil, refreshed in
                // the pane and cached only when it is non-empty; any other status shows the
                // request's message.
                if (projectTask.status == 100) {
                    List<Subject> subjects = projectTask.subjects;
                    if (subjects != null && subjects.size() > 0) {
                        DisplayUtil.subjects = projectTask.subjects;
                        if (subjectFragment != null) {
                            subjectFragment.refreshSubjects();
                        }

                        //如果返回正常数据，那么就保存数据
                        HomeSubjectCache.save(this, projectTask.data);
                    }
                } else {
                    new ToastHelper(this).show(projectTask.message);
                }
                break;
            }
            case 521: {
                if (commitTask == null)
                    break;
                if (err == 0) {
                    // The rating status from the response is stored and saved, and promptAppCommit
                    // reads it on its next call.
                    User.me().hadCommectApp = commitTask.sendWithBody();
                    User.me().save(this);

                }
            }
            break;
            case 77:
                if (fileTask == null)
                    break;

                if (err == 0) {
                    // Uploaded time is in the server's total now.
                    StudyRecord.records.clear();
                    // The remaining files are zipped again with code 8192; onZipFinished acts only
                    // on code 4096.
                    File[] ret = StudyRecord.getFiles(this,
                            User.me().getStudentId());
                    ZipTask zip = new ZipTask(ret, (short) 8192, this);
                    zip.listener = this;
                    zip.start();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If a return tab is set, a back press goes to that tab; otherwise the first press cancels
        // the subject request, clears the study-record cache and shows the exit toast.
        if (backTarget > -1) {
            selectCategoryTab(backTarget, false);
            backTarget = -1;
        } else {
            long now = SystemClock.uptimeMillis();
            // a second back press within 2 seconds leaves the activity
            if (now - lastBackTime > 2000) {
                CommonUtils.cancelTask(projectTask);
                lastBackTime = now;
                if (StudyRecord.cache != null) {
                    StudyRecord.cache.clear();
                }

                ToastHelper ch = new ToastHelper(this);
                ch.show(getString(R.string.click_again_toexit));
            } else {
                // Cleared before the activity finishes, so other screens stop reaching it.
                instance = null;
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onChatMsg(boolean isClientSend, String cid, String uid,
                          String nickname, long atTime, boolean isSent, final int count,
                          String content) {
        Logger.log("message_count---" + count);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onUnReadMsg(String cid, String uid, String userName, int unReadMsgCount) {
        Logger.log("message_count---" + unReadMsgCount);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBottomTabsLoaded(List<BottomMenuTab> tabs) {

    }

    @Override
    public void onMenusLoaded(List<HomeMenu> menus, String appWorkPlanAttr, boolean refresh) {
        // Menus are passed on only after the home tab has been created.
        if (homeFragment != null) {
            homeFragment.setMenus(menus, appWorkPlanAttr, refresh);
        }
    }

    @Override
    public void onZipFinished(short zipCode) {
        // Only the zip started in onResume (code 4096) leads to an upload, and a blank path for
        // its files skips the upload.
        if (zipCode == 4096) {
            if (zipTask == null)
                return;

            String path = StudyRecord.getPath(this, zipTask.files);
            if (CommonUtils.isBlank(path)) {
                return;
            }

            // The upload reports back under code 77.
            fileTask = new FileUploadTask(this, (short) 77, path);
            fileTask.start();
        }
    }

    @Override
    public void update(short what, Object... args) {
        switch (what) {
            // Event 240 opens the pane and 255 closes it; 4081 clears app flag 3 and reloads the
            // home data.
            case 240: {
                slidingPane.openPane();
                break;
            }
            case 255: {
                slidingPane.closePane();
                break;
            }
            case 4081:
                AppSettings.getInstance().setFlag(3, false);
                if (homeFragment != null) {
                    homeFragment.onLoadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenshotTaken(String path) {
        // 检测权限
        if (!NavigationBarUtil.hasStoragePermission(this)) {
            return;
        }

        Logger.log("imagepath===" + path);
        Bundle bundle = new Bundle();
        bundle.putString("screen_shot_path", path);
        CustomDialogActivity.startDialog(this, (short) 40, bundle);
    }

    @Override
    public void run() {
        //push通知到来时的后续处理
        UMessage message = HomeDataHolder.getInstance().pushMessage;
        // The push message waits in HomeDataHolder. Its "t" extra must be all digits: 2 opens the
        // "u" URL, 13 opens a live item, 14 depends on the login state, and any other number opens
        // TikuActivity with key 182.
        if (message != null) {
            Map<String, String> extras = message.extra;

            if (extras != null && extras.containsKey("t")) {
                String msgType = extras.get("t");
                if (CommonUtils.isDigits(msgType)) {
                    int type = Integer.parseInt(msgType);
                    switch (type) {
                        //跳转H5页面
                        case 2:
                            WebViewActivity.launchUrl(extras.get("u"), this);
                            break;

                        //直播提醒
                        case 13:
                            // The live item opens only if "liveId" is present and all digits; its
                            // id is stored as the current item before the launch.
                            if (extras.containsKey("liveId")) {
                                if (CommonUtils.isDigits(extras.get("liveId"))) {
                                    Zhibo zhibo = new Zhibo();
                                    zhibo.id = Long.parseLong(extras.get("liveId"));
                                    ZhiboDataHolder.getInstance().currentZhibo = zhibo;
                                    ZhiboActivity.launch(this, (short) 3);
                                }
                            }
                            break;
                        //试听直播提醒
                        case 14:
                            // A user who is not logged in is checked for phone binding only when
                            // getSheQunStudentId() is non-blank; every other such case goes to the
                            // login screen.
                            if (User.me().isLogin()) {
                                ZhiboActivity.launch(this, (short) 6);
                            } else if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {
                                if (User.me().needBindPhone()) {
                                    ARouterHelper.navigate("/bind_phone/activity");
                                    break;
                                }
                                ARouterHelper.navigateToLogin();
                            } else {
                                ARouterHelper.navigateToLogin();
                            }
                            break;
                        //默认跳转题库
                        default:
                            TikuActivity.start(this, (short) 182);
                            break;
                    }
                }
            }
            //数据置空
            HomeDataHolder.getInstance().pushMessage = null;
        }
    }
}
