/*
 * Gets a PDF handout into the app's "handout/pdf" directory and hands its path to a
 * PdfReaderListener. load opens a file already cached under the last part of the address;
 * otherwise it starts a DownloadTask with this object as its listener, whose callbacks switch the
 * caller's loading state and open the file on success. file, title and callback come from the
 * latest load call, so a second call redirects the results of a download still running.
 */
package com.belrefen.goods.handout;

import android.content.Context;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.R;
import com.belrefen.util.callback.DownloadTask;
import com.belrefen.util.callback.HttpHelper;

import java.io.File;

public class PdfHandoutLoader implements HttpHelper.HttpCallback {

    /**
     * Replaced on each load that needs a download; an earlier task is not stopped.
     */
    private DownloadTask downloader;

    private File file;
    private String title;
    private PdfReaderListener callback;

    @Override
    public void onStart() {
        if (callback != null) {
            callback.setHandoutLoading(true);
        }
    }

    @Override
    public void onProgress(long progress, long max) {
        if (callback != null) {
            callback.onProgress(progress,max);
        }
    }

    public void load(PdfReaderListener caller, String url, String title, Context context) {

        // A null caller makes the call do nothing, and no later callback is sent to it.
        if (caller == null) return;

        callback = caller;
        if (CommonUtils.isBlank(url)) {
            caller.showToast(R.string.pdf_hint_resource_err);
            return;
        }
        // A scheme-relative address gets an "http:" prefix. The name after the last slash, for
        // example notes.pdf, becomes the cache file name, so two addresses ending in the same name
        // share one file.
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        // An address without any slash is silently ignored: no toast, no loading state and no
        // callback.
        if (url.contains("/")) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            file = new File(FileUtils.getOrCreateDir(context, "handout/pdf"), fileName);
            // A cached file opens at once without touching the title field, which is stored only
            // for the download path.
            if (file.exists()) {
                caller.openPdf(file.getAbsolutePath(), title);
            } else {
                this.title = title;
                downloader = new DownloadTask(url, file);
                downloader.setListener(this);
                downloader.start();
            }
        }
    }

    @Override
    public void onError(Exception error) {
        // A failed download only ends the loading state; no message or retry comes from here.
        if (callback != null) {
            callback.setHandoutLoading(false);
        }
    }

    @Override
    public void onSuccess() {
        if (callback == null) return;
        // The file opens only if it exists and a title was given; the loading state ends either
        // way.
        if (file != null && file.exists() && !CommonUtils.isBlank(title)) {
            callback.openPdf(file.getAbsolutePath(), title);
        }
        callback.setHandoutLoading(false);
    }

    @Override
    public void onCancel() {
        // A cancelled download ends the loading state without opening anything.
        if (callback != null) {
            callback.setHandoutLoading(false);
        }
    }
}
