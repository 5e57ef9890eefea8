/*
 * Drives an in-app update over a ViewFlipper whose child index equals the state field: 0 prompt, 1
 * downloading, 2 error, 3 ready to install. A confirm action asks for storage permissions. A
 * background thread then opens a NetworkSource, writes its chunks to a local APK file, and reports
 * progress, failure and completion to the Handler, which switches pages. Once the download is
 * whole, the install step hands the file to the system package installer, going through a
 * FileProvider and the unknown-sources setting where the OS version needs them.
 */
package com.belrefen.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.FileUtils;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.proxy.DataListener;
import com.belrefen.media.proxy.NetworkSource;
import com.belrefen.util.AppSettings;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本更新
 */

public class VersionUpdateFragment extends BaseFragment implements
        OnClickListener, DataListener, UIEventListener, Runnable {

    /**
     * 文件总大小
     */
    public long totalSize;
    /**
     * Also the flipper child index set by each show method; update reads it to choose between
     * starting a download, installing, closing the source or finishing.
     */
    private int state = 0;
    /**
     * 已经下载的文件大小
     */
    private long downloadedBytes;
    private ViewFlipper flipper;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * 写入文件的输出流
     */
    private FileOutputStream outputStream = null;
    /**
     * 下载者
     */
    private NetworkSource downloader;
    /**
     * 本地apk路径
     */
    private String apkPath;
    /**
     * 保持本地的文件名
     */
    private final String apkFileName = "/zqcy.apk";
    private Thread downloadThread;
    /**
     * Bound to the looper of the thread that creates the fragment; the download thread posts its
     * what codes here so page changes and progress text are applied on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    showErrorView();
                    break;
                case 12:
                    showDownloadView();
                    break;
                case 13:
                    // Percent is downloadedBytes * 100 / totalSize, e.g. 3145728 of 12582912 bytes
                    // gives 25. The totalSize check avoids dividing by zero before the size is
                    // known. onData posts this before adding the current chunk, so the figures
                    // trail by up to one chunk.
                    if (totalSize > 0 && progressBar != null) {
                        progressBar
                                .setProgress((int) (downloadedBytes * 100 / totalSize));
                        StringBuffer sb = new StringBuffer();
                        sb.append(FileUtils.formatFileSize(downloadedBytes)).append("/")
                                .append(FileUtils.formatFileSize(totalSize));
                        progressText.setText(sb.toString());
                    }
                    break;
                case 14:
                    showInstallView();
                    break;
            }
        }

    };

    @Override
    protected int getBody() {
        return R.layout.update_fm_update_version;
    }

    @Override
    public void onClose() {
        if (downloader != null) {
            downloader.close();
        }
    }

    @Override
    public void onClick(View v) {
        short code;
        int id = v.getId();
        // Cancel during download closes the source and leaves the screen at once instead of going
        // through update.
        if (id == R.id.btn_progress_cancle) {
            if (downloader != null) {
                downloader.close();
            }
            finish();
            return;
        } else if (id == R.id.iv_clear) {
            code = -2;
        } else if (id == R.id.tv_to_update) {
            code = -3;
        } else {
            return;
        }
        update(code);
    }

    /**
     * 下载状态回调
     */
    @Override
    public void onError(short code) {
        // Called by the download source; the stream is flushed and closed first so buffered bytes
        // reach the APK file before the install page can appear.
        closeOutputStream();
        if (code == -3) {
            // A -3 code counts as success only when every expected byte arrived; totalSize must be
            // non-zero so a failed size lookup with nothing written is not read as done.
            if (downloadedBytes == totalSize && totalSize != 0) {
                handler.sendEmptyMessage(14);
                return;
            }
        }
        handler.sendEmptyMessage(11);
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    public void update(short status, Object... params) {
        //点击下载时
        if (status == -3 || status == -1) {
            // The prompt and error pages both start a fresh download; while downloading (state 1)
            // a confirm does nothing.
            if (state == 0 || state == 2) {
                RxPermissions rxPermissions = new RxPermissions(mActivity);
                // RxPermissions emits a single boolean that is true only if both storage
                // permissions are granted.
                rxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(b -> onStoragePermissionResult(b));
            } else if (state == 3) {
                installApk();
            }
        } else {
            //点击关闭时
            if (state == 1) {
                if (downloader != null) {
                    downloader.close();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * 存储权限申请回调
     *
     * @param bGranted 是否授权
     */
    private void onStoragePermissionResult(Boolean bGranted) {
        // The download page is shown before the thread starts, so progressBar and progressText are
        // already set when progress messages arrive.
        if (bGranted) {
            //存储权限通过，继续下载
            showDownloadView();
            //开启线程下载
            downloadThread = new Thread(this);
            downloadThread.start();
        } else {
            //展示提示框，去设置打开权限
            CustDialogActivity.showConfirm(mActivity, com.belrefen.pay.R.string.authority_storage_str,
                    com.belrefen.pay.R.string.go2settings_str);
            // Only a -1021 status from the dialog opens this app's details settings; other
            // statuses are ignored.
            CustDialogActivity.setDialogCallback((status, params, reqCode) -> {
                onPermissionResult(status, params, reqCode);
            });
        }
    }

    private void onPermissionResult(int status, int params, long reqCode) {
        if (status == -1021) {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", "com.ixberix.tiku.zqcy", null));
            startActivity(localIntent);
        }
    }

    public static final void showCustomDialog(Activity act) {
        if (act == null) {
            return;
        }

        CustomDialogActivity.startDialog(act, (short) 39);
    }

    @Override
    public void onInit() {

        flipper = (ViewFlipper) root.findViewById(R.id.viewFlipper_update);
        // Child 0 is the prompt page; only its two buttons are wired here, and the other pages get
        // listeners when their show method runs.
        flipper.setDisplayedChild(0);
        RelativeLayout layout = (RelativeLayout) flipper.getCurrentView();
        layout.findViewById(R.id.tv_to_update).setOnClickListener(this);
        layout.findViewById(R.id.iv_clear).setOnClickListener(this);
    }

    /**
     * 开启线程下载
     */
    @Override
    public void run() {
        startDownload();
    }

    private final void startDownload() {

        File rootFile;
        rootFile = FileUtils.getDiskDir(mActivity, "apk");
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append(rootFile.getPath());

        // 判断是否有本地文件夹
        File apkFile = new File(sbuffer.toString());
        if (!apkFile.exists()) {
            apkFile.mkdirs();
        }

        // 设置apk路径
        sbuffer.append(apkFileName);
        apkPath = sbuffer.toString();
        apkFile = new File(apkPath);
        // A leftover APK from an earlier run is replaced by an empty file, so new bytes never
        // follow old data; if the file cannot be created, the download fails before any connection
        // opens.
        if (apkFile.exists()) {
            apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                onDownloadFailed();
                return;
            }
        }

        //创建下载源对象
        downloader = new NetworkSource(AppSettings.getInstance().downloadUrl);
        //打开连接
        downloader.open();
        //获取文件总大小
        totalSize = downloader.remaining();

        // remaining() after open is taken as the full file size; zero means there is nothing to
        // fetch and is treated as a failure.
        if (totalSize == 0) {
            onDownloadFailed();
            return;
        } else {
            try {
                outputStream = new FileOutputStream(apkFile);
            } catch (FileNotFoundException e) {
                onDownloadFailed();
                return;
            }
        }
        int offset = 0;
        // Requests the whole file as one inclusive byte range, e.g. a totalSize of 1000 gives
        // bytes 0 to 999.
        downloader.seek(offset, (totalSize - 1));

        // Chunks arrive through onData; completion or failure is reported through onError.
        downloader.readTo(this);
    }

    /**
     * Used from the download thread, so the error page is requested through the handler rather
     * than shown directly.
     */
    private void onDownloadFailed() {
        if (downloader != null) {
            downloader.close();
        }
        closeOutputStream();
        handler.sendEmptyMessage(11);
    }

    private void closeOutputStream() {
        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 下载数据回调
     *
     * @param data 数据
     * @param size 长度
     * @param pos  当前已经读取的位置
     */
    @Override
    public void onData(byte[] data, int size, long pos) {
        handler.sendEmptyMessage(13);
        try {
            // A missing stream shows the error page without closing the source.
            if (outputStream == null) {
                handler.sendEmptyMessage(11);
                return;
            }
            outputStream.write(data, 0, size);
        } catch (IOException e) {
            onDownloadFailed();
            return;
        }
        // pos is the offset of this chunk, so pos + size is the total written, e.g. pos 8192 and
        // size 4096 give 12288; it only advances after a successful write.
        this.downloadedBytes = pos + size;
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // From Android 7.0 a file Uri handed to another app throws, so a FileProvider content Uri
        // with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上通过FileProvider生成Uri
            Uri apkUri = FileProvider.getUriForFile(mActivity, "com.ixberix.tiku.zqcy.fileProvider",
                    new File(apkPath));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // 8.0检查安装权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without permission to install packages on 8.0 and later, the user is sent to the
                // unknown-sources setting and the install stops; state stays 3, so the next
                // confirm calls installApk again.
                boolean bInstall = mActivity.getPackageManager().canRequestPackageInstalls();
                if (!bInstall) {
                    // 到授权界面
                    openUnknownSourcesSettings(mActivity);
                    return;
                }
            }

        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    /**
     * 开启应用的安装权限界面
     *
     * @param context
     */
    private void openUnknownSourcesSettings(Context context) {
        String packageURI = "package:" + context.getPackageName();
        Uri uri = Uri.parse(packageURI);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                uri);
        // NEW_TASK lets the intent start from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 显示安装界面 【准备就绪】
     */
    private void showInstallView() {

        // State 3 makes the next confirm install rather than download.
        state = 3;
        flipper.setDisplayedChild(state);

        UpdateVersionView view = (UpdateVersionView) flipper
                .getCurrentView();
        view.setTexts(getString(R.string.UMUpdateInstallTitle), null,
                getString(R.string.UMUpdateInstallContent));
        // Strategy 2 shows only an install button; other strategies add a cancel button.
        if (AppSettings.getInstance().updateStrategy == 2) {
            view.setSingleBtn(R.string.UMUpdateInstall);
        } else {
            view.setButtonTexts(R.string.UMInstallCancel,
                    R.string.UMUpdateInstall);
        }
        view.setContentGravity(Gravity.CENTER_HORIZONTAL);
        view.setOnListener(this);

    }

    /**
     * 下载界面
     */
    protected void showDownloadView() {
        state = 1;
        flipper.setDisplayedChild(state);

        View downloadLayout = flipper.getCurrentView();
        progressBar = (ProgressBar) downloadLayout
                .findViewById(R.id.progressBar_download);
        progressText = (TextView) downloadLayout
                .findViewById(R.id.tv_progress);
        View cancleButton = downloadLayout
                .findViewById(R.id.btn_progress_cancle);
        // Only strategy 1 makes the cancel button visible and wires it; otherwise it stays as the
        // layout defines it, with no listener.
        if (AppSettings.getInstance().updateStrategy == 1) {
            cancleButton.setVisibility(View.VISIBLE);
            cancleButton.setOnClickListener(this);
        }
    }

    /**
     * 错误界面
     */
    protected void showErrorView() {
        // State 2 lets a confirm restart the permission check and the download.
        state = 2;
        flipper.setDisplayedChild(state);

        UpdateVersionView view = (UpdateVersionView) flipper.getCurrentView();
        view.setTexts(getString(R.string.UMUpdateError), null,
                getString(R.string.UMErrorContent));
        view.setContentGravity(Gravity.CENTER_HORIZONTAL);
        if (AppSettings.getInstance().updateStrategy == 2) {
            view.setSingleBtn(R.string.UMUpdateAgain);
        } else {
            view.setButtonTexts(R.string.UMToastCancel, R.string.UMUpdateAgain);
        }
        view.setOnListener(this);
    }

}
