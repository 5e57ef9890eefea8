/*
 * Downloads a URL into a local file on its own thread through HttpHelper and forwards the helper's
 * callbacks to a listener on the main thread. Each callback becomes a Message. DownloadHandler
 * delivers a message only while a listener is set and the task is not cancelled. The first
 * success, cancel or error marks the task finished, so later messages are dropped. setListener
 * must be called before start.
 */
package com.belrefen.util.callback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

public class DownloadTask extends Thread implements HttpHelper.HttpCallback {

    private HttpHelper downloader;
    private String url;
    private File file;
    private HttpHelper.HttpCallback listener;
    private Handler handler;
    /**
     * Holds the last percentage posted, so progress only moves forward.
     */
    private int lastProgress = 0;

    private boolean cancelled;

    @SuppressLint("HandlerLeak")
    class DownloadHandler extends Handler {
        public DownloadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after cancel or after a final event are ignored here.
            if (listener == null || cancelled) {
                return;
            }
            switch (msg.what) {
                case 1:
                    listener.onStart();
                    break;
                case 2:
                    listener.onProgress(msg.arg1, 100L);
                    break;
                case 4:
                    cancelled = true;
                    listener.onSuccess();
                    break;
                case 8:
                    cancelled = true;
                    listener.onCancel();
                    break;
                case 16:
                    cancelled = true;
                    // onError places the exception in obj.
                    Exception ex = (Exception) msg.obj;
                    listener.onError(ex);
                    break;
            }
        }
    }

    public DownloadTask(String url, File localFile) {
        this.url = url;
        this.file = localFile;
        downloader = new HttpHelper();
        // 120 × 60 × 1000 = 7,200,000 ms, two hours, for both the connect and the read timeout.
        downloader.setConnectTimeout(120 * 60 * 1000).setReadTimeout(120 * 60 * 1000);
        handler = new DownloadHandler();
        cancelled = false;
    }

    @Override
    public void onStart() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onProgress(long current, long total) {
        Message msg = handler.obtainMessage();
        // For example 512 of 2048 bytes gives 25. Only increases are posted, so at most 100
        // progress messages are sent.
        if (total <= 0) {
            return;
        }
        int per = (int) (current * 100 / total);
        if (per > lastProgress) {
            lastProgress = per;
            msg.arg1 = per;
            msg.what = 2;
            msg.sendToTarget();
        }
    }

    /**
     * Set this before start; callbacks that arrive with no listener are dropped.
     */
    public void setListener(HttpHelper.HttpCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onError(Exception ex) {
        Message msg = handler.obtainMessage();
        msg.obj = ex;
        msg.what = 16;
        msg.sendToTarget();
    }

    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onCancel() {
        if (file != null && file.exists()) {
            // The partial file is removed before the cancel is reported.
            file.delete();
        }
        handler.sendEmptyMessage(8);
    }

    /**
     * The listener is dropped first, so a cancel started here never reports onCancel.
     */
    public void cancel() {
        cancelled = true;
        this.listener = null;
        downloader.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        // Blocks this thread until the download ends; its progress and outcome come back through
        // the callback methods above.
        downloader.download(url, file, this);
    }
}
