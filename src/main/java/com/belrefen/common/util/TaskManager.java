package com.belrefen.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots and reports each one's path once.
 */
public class TaskManager {

    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};
    /** Only images added within this many seconds count as just taken. */
    private static final long MAX_AGE_SECONDS = 10;

    private static TaskManager instance;

    private final Context context;
    private final ContentObserver observer;
    private ScreenshotListener listener;
    private String lastPath;
    private boolean started;

    private TaskManager(Context context) {
        this.context = context.getApplicationContext();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void release() {
        if (started) {
            context.getContentResolver().unregisterContentObserver(observer);
            started = false;
        }
        listener = null;
    }

    private void checkLatest(Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = resolver.query(uri, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || path.equals(lastPath) || Math.abs(now - added) > MAX_AGE_SECONDS) {
                return;
            }
            String lower = path.toLowerCase(Locale.US);
            for (String key : KEYWORDS) {
                if (lower.contains(key)) {
                    lastPath = path;
                    if (listener != null) {
                        listener.onScreenshotTaken(path);
                    }
                    return;
                }
            }
        } catch (RuntimeException e) {
            Logger.error(e.getMessage(), e);
        }
    }
}
