/*
 * Settings home screen covering push toggle, cache size and clearing, hotline dialling, version
 * display and update check, privacy link, logout, and a server URL choice saved to preferences.
 * Background work runs in tasks that call back with a short id. The ids are 4096 for measuring the
 * cache, 8192 for clearing it, 2 for the hotline, 3838 for the update check and 1 for the push
 * switch. onInit requests storage permissions and measures the cache only once they are granted,
 * while clearing requests permissions again. The shared AppSettings instance holds the update
 * state that the update button, the 3838 callback and onResume all read.
 */
package com.belrefen.setting.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EnvConfig;
import com.belrefen.common.util.FileUtils;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.db.UserPreferences;
import com.belrefen.setting.task.CacheFileTask;
import com.belrefen.setting.task.HotlineTask;
import com.belrefen.setting.task.PushSwitchTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.misc.ActivityStack;
import com.ixberix.tiku.zqcy.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置主页
 */
@SuppressWarnings("unchecked")
@SuppressLint("CheckResult")
public class SettingFragment extends BaseFragment2
        implements
        RadioGroup.OnCheckedChangeListener,
        SlideSwitcher.SlideListener,
        CacheFileTask.Callback,
        TaskCallback {
    private SlideSwitcher pushSwitch;
    private Button logoutButton;
    /**
     * 需要点击事件的控件id
     */
    private int[] clickIds = new int[]{
            R.id.st_clear_cache
            , R.id.st_hotline
            , R.id.st_update
            , R.id.ll_privacy
    };
    /**
     * URL RadioButton中的id
     */
    private int[] urlRadioIds = new int[]{
            R.id.rb_url_test
            , R.id.rb_url_yun
            , R.id.rb_url_formal
    };
    private TextView cacheSizeText;
    private TextView versionText;
    /**
     * Set only when the hotline task calls back with id 2.
     */
    private String hotlineNumber;
    private TextView hotlineText;
    /**
     * Measures the cache size; its callback id is 4096.
     */
    private CacheFileTask cacheSizeTask;
    /**
     * Works on the cache directories; its callback id is 8192.
     */
    private CacheFileTask clearCacheTask;
    private HotlineTask versionTask;
    /**
     * Each toggle replaces this with a new task started with id 1.
     */
    private PushSwitchTask pushTask;
    /**
     * 是否有新版本小黄点
     */
    private View updateTagView;

    /**
     * Created in onInit and used again by the clear-cache button.
     */
    private RxPermissions permissionRequester;


    @Override
    protected int getBody() {
        return R.layout.st_fm_index;
    }

    /**
     * On confirm, this logs out, marks isLogout, resets AppSettings and finishes every activity in
     * the stack. It then opens login and finishes this screen. Navigation to login comes after
     * finishAll, so the login screen starts once the existing stack has been told to finish.
     */
    private void confirmLogout() {
        new DialogBuilder().setMessage(getString(R.string.ac_logout_tips))
                .setListener(new DialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(final long id, final Object... values) {
                        User.me().logout(mActivity);
                        User.me().isLogout = true;
                        AppSettings.getInstance().reset();
                        ActivityStack.getInstance().finishAll();
                        ARouterHelper.navigateToAccountLogin();
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getChildFragmentManager());
    }

    /**
     * 接收并处理存储权限
     */
    private void onStoragePermission(Permission granted) {
        // When permission is granted, a CacheFileTask with id 8192 runs over the temp and cache
        // directories, and onFileTaskDone treats that id as clearing finished.
        if (granted.granted) {
            //缓存路径
            File[] files = new File[]{
                    FileUtils.getTempDir(mActivity, ""),
                    FileUtils.getCacheDir(mActivity, "")
            };

            clearCacheTask = new CacheFileTask(files, (short) 8192, this);
            clearCacheTask.start();


        } else if (granted.shouldShowRequestPermissionRationale) {
            // A denial that can still be asked again only shows a toast.
            new ToastHelper(mActivity).show("您拒绝了该权限");
        } else {
            //如果点击不在提示,需要提升跳转手机设置中给该软件授权权限
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A permanent denial opens this app's system details page, where the user can grant
            // the permission.
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * The result of the request made in onInit is a single Boolean for both permissions. When it
     * is true, a CacheFileTask with id 4096 measures the image, cache and download directories.
     */
    private void onCachePermission(Boolean aBoolean) {
        if (aBoolean) {
            File[] files = new File[]{
                    FileUtils.getImageDir(mActivity, ""),
                    FileUtils.getCacheDir(mActivity, ""),
                    FileUtils.getDownloadDir(mActivity, "")
            };

            cacheSizeTask = new CacheFileTask(files, (short) 4096, this);
            cacheSizeTask.start();
        } else {
            //如果点击不在提示,需要提升跳转手机设置中给该软件授权权限
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Any denial opens the app details settings, because this path has no rationale
            // branch.
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    @Override
    public void onPushSwitched(final SlideSwitcher view, final boolean open) {
        // Sends "2" when push is switched on and "1" when switched off. The "open_push" preference
        // is written straight away, without waiting for the task result.
        if (open) {
            pushTask = new PushSwitchTask(this,
                    (short) 1, "2");
            pushTask.start();
            //开启通知
            PreferenceUtils.putBoolean(mActivity, "open_push", true);
        } else {
            pushTask = new PushSwitchTask(this,
                    (short) 1, "1");
            pushTask.start();
            //关闭通知
            PreferenceUtils.putBoolean(mActivity, "open_push", false);
        }
        PushAgent.getInstance(mActivity);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case com.belrefen.pay.R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.logout:
                confirmLogout();
                break;
            case R.id.ll_privacy:
                // Opens PrivacyPolicyActivity through its route path.
                ARouter.getInstance().build("/account/privacy_policy").navigation();
                break;
            case R.id.st_hotline:
                // ACTION_DIAL opens the dialer pre-filled with the number currently shown,
                // prefixed "tel: ", and does not place the call.
                startActivity(new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel: "
                                + hotlineText.getText()
                                .toString().trim())));
                break;
            case R.id.st_clear_cache:
                // requestEachCombined emits once for both permissions, so onStoragePermission runs
                // a single time.
                permissionRequester.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(this::onStoragePermission);
                break;
            case R.id.st_update:
                // 如果是有新版标签
                if (AppSettings.getInstance().hasNewVersion) {
                    AppSettings.getInstance().showUpdateDialog(mActivity);
                    return;
                }
                // Otherwise an update check starts, and the progress dialog stays up until
                // onTaskBack receives 3838.
                showProgressDialog();
                AppSettings.getInstance().checkUpdate(mActivity);

                AppSettings.getInstance().setTaskCallback(this, (short) 3838);
                break;
        }
    }

    @Override
    public void onClose() {
        // Only the measuring task is cancelled here.
        if (null != cacheSizeTask) {
            cacheSizeTask.cancel();
        }
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.st_title));
        logoutButton = (Button) root.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        // The logout button is hidden only when the user is not logged in and the SheQun student
        // id is blank. Either one being present keeps it visible.
        if (!User.me().isLogin() && CommonUtils.isBlank(User.me().getSheQunStudentId()))
            logoutButton.setVisibility(View.GONE);
        pushSwitch = (SlideSwitcher) root.findViewById(R.id.switch_btn);
        pushSwitch.setSlideListener(this);
        // 获取推送权限
        boolean get = PreferenceUtils.getBoolean(mActivity, "open_push",
                true);
        // Push defaults to on when no "open_push" preference has been saved yet.
        pushSwitch.setOpen(get);
        // 添加点击事件
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }

        cacheSizeText = (TextView) root.findViewById(R.id.cache_size_text);
        versionText = (TextView) root.findViewById(R.id.tv_version_code);
        hotlineText = (TextView) root.findViewById(R.id.hotline_text);
        // The hotline text is shown at once from getHotline() and set again when the task calls
        // back with id 2.
        versionTask = new HotlineTask(this, (short) 2);
        versionTask.start();
        hotlineText.setText(versionTask.getHotline());
        String vName = CommonUtils.getVersionName(mActivity);
        // In the test environment, " (Test Version)" is appended to the version name.
        vName = EnvConfig.isTestEnv ? vName + " (Test Version)" : vName;
        versionText.setText(vName);
        updateTagView = root.findViewById(R.id.vw_tag_update_apk);


        // Measuring the cache waits for this permission result, which onCachePermission handles.
        permissionRequester = new RxPermissions(mActivity);
        permissionRequester.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onCachePermission);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-version dot is refreshed from the shared flag each time the screen resumes.
        updateTagView.setVisibility(AppSettings.getInstance().hasNewVersion ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onFileTaskDone(final short taskid) {
        // 4096 shows the formatted total from the measuring task. 8192 sets a fixed "0K" and shows
        // a toast.
        switch (taskid) {
            case 4096:
                cacheSizeText.setText(FileUtils.formatSize(cacheSizeTask.totalSize));
                break;
            case 8192:
                cacheSizeText.setText("0K");
                toast(R.string.st_clear_cache_end);
                break;
        }
    }

    /**
     * 服务端地址
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // The test button keeps the default 0, yun gives 1 and formal gives 2. Any other id
        // returns without writing anything.
        int type = 0;
        switch (i) {
            case R.id.rb_url_yun:
                type = 1;
                break;
            case R.id.rb_url_formal:
                type = 2;
                break;
            case R.id.rb_url_test:
                break;
            default:
                return;
        }
        // The chosen server type is stored under "url_status".
        UserPreferences.setSharedIntData(mActivity, "url_status", type);
    }

    @Override
    public void onTaskBack(short taskid) {
        // Ids are normalised by StatusJsonRequest.extractCode before matching 2 and 3838.
        switch (StatusJsonRequest.extractCode(taskid)) {
            case 2:

                // The number is stored for later use and shown in the hotline row.
                hotlineNumber = versionTask.getHotline();
                hotlineText.setText(hotlineNumber);
                break;

            case 3838:
                hideProgressDialog();
                // A latestVersionCode of 0 always leads to the "already newest" toast, whatever
                // shouldUpdate says. Otherwise the update dialog appears only when shouldUpdate is
                // true.
                if (AppSettings.getInstance().latestVersionCode != 0 && AppSettings.getInstance().shouldUpdate) {// 有新版
                    AppSettings.getInstance().showUpdateDialog(mActivity);
                } else {
                    toast(R.string.new_version_currnet);
                }
                break;
        }
    }
}
