package com.belrefen.setting.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Measures (id 4096) or deletes the contents of (id 8192) the given directories on a worker thread,
 * then reports the id on the main thread.
 */
public class CacheFileTask extends Thread {

    public interface Callback {
        void onFileTaskDone(short taskid);
    }

    private final File[] files;
    private final short taskId;
    private Callback callback;
    public long totalSize;

    public CacheFileTask(File[] files, short taskId, Callback callback) {
        this.files = files;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (File f : files) {
            if (f != null) totalSize += walk(f, taskId == 8192, false);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onFileTaskDone(taskId);
        });
    }

    private static long walk(File file, boolean delete, boolean self) {
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) size += walk(c, delete, true);
        } else if (file.isFile()) {
            size = file.length();
        }
        if (delete && self) file.delete();
        return size;
    }

    public void cancel() {
        callback = null;
    }
}
