package com.belrefen.tiku.practice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.callback.DownloadTask;
import com.belrefen.util.callback.HttpHelper;
import com.belrefen.util.ui.view.RoundRectButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class ChapterDocFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView downloadTitle;
    private TextView sizeText;
    private ProgressBar progressBar;
    private RoundRectButton stopButton;
    private Chapter chapter;
    private Chapter.Handout handout;
    /**
     * Stays null until permission is granted, which is why onClose checks it.
     */
    private DownloadTask downloader;
    /**
     * Named by the chapter's icid, so repeated downloads of one chapter reuse the same path.
     */
    private File pdfFile;

    @Override
    protected int getBody() {
        return R.layout.tk_chapter_doc_download;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only finish the page; stopping the download is handled in onClose.
        if (id == R.id.gen_btn_topleft || id == R.id.tk_download_stop_btn) {
            finish();
        }
    }

    @Override
    public void onClose() {
        if (downloader != null && !downloader.isCancelled()) {
            downloader.cancel();
            if (pdfFile != null && pdfFile.exists()) {
                pdfFile.delete();
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onInit() {
        // Top padding equal to the status bar height keeps the title content below the status bar.
        root.findViewById(R.id.ll_chapter_doc_download_title_bg).setPadding(0, getStatusBarHeight(), 0, 0);
        chapter = ExamHolder.getInstance().currentChapter;
        // With nothing to download the page closes; the return skips the view setup below.
        if (chapter == null || chapter.getHandout() == null) {
            finish();
            return;
        }
        handout = chapter.getHandout();
        titleText = (TextView) root.findViewById(R.id.title_text);
        downloadTitle = (TextView) root.findViewById(R.id.tk_download_title_text);
        sizeText = (TextView) root.findViewById(R.id.tk_download_size_text);
        progressBar = (ProgressBar) root.findViewById(R.id.tk_download_progress);
        // Fixed at 100, so onProgress values are shown as percentages.
        progressBar.setMax(100);
        stopButton = (RoundRectButton) root.findViewById(R.id.tk_download_stop_btn);
        stopButton.setColors(0xFFFFB457, 0xFFFCAF50, 0xFFFFB457);
        stopButton.setOnClickListener(this);

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        titleText.setText(chapter.getTitle());
        downloadTitle.setText(chapter.getTitle());
        sizeText.setText(FileUtils.formatSize(handout.getSize()));
        // RxPermissions emits a single true only when every requested permission is granted.
        new RxPermissions(mActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                // For example, icid 42 gives handout/pdf/42.pdf inside the app's storage
                // directory.
                pdfFile = new File(FileUtils.getStorageDir(mActivity, "handout/pdf"), chapter.getIcid() + ".pdf");
                Logger.log("pdf path = " + pdfFile.getAbsolutePath());
                downloader = new DownloadTask(handout.getUrl(), pdfFile);
                // The listener is set before start() so no early callback is lost.
                downloader.setListener(new DownloadCallback());
                downloader.start();
            } else {
                // permission denied: open the app's system settings page
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.ixberix.tiku.zqcy", null));
                startActivity(intent);
                // Without permission the download cannot run, so the page closes after opening
                // settings.
                finish();
            }
        });
    }

    /**
     * onStart and onCancel are intentionally empty; only errors, progress and success change the
     * UI.
     */
    class DownloadCallback implements HttpHelper.HttpCallback {

        @Override
        public void onStart() {

        }


        @Override
        public void onError(Exception e) {
            // The toast is shown only while mActivity is non-null, but the page finishes either
            // way.
            if (mActivity != null) {
                toast("下载失败");
            }
            finish();
        }

        @Override
        public void onProgress(long percent, long max) {
            // The max argument is ignored because the bar's max is fixed at 100; percent is
            // narrowed to int.
            progressBar.setProgress((int) percent);
        }

        @Override
        public void onSuccess() {
            if (mActivity != null) {
                // Without an activity nothing opens and the page is not finished.
                PDFReaderActivity.open(mActivity, pdfFile.getAbsolutePath(), handout.getTitle());
                finish();
            }
        }

        @Override
        public void onCancel() {

        }
    }
}
