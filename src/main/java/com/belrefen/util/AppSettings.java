package com.belrefen.util;

import android.app.Activity;
import android.content.Context;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.home.request.VersionCheckRequest;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.CustomDialogActivity;

/**
 * App-wide state: reload flags per screen, store tag, pending action, and the latest version
 * reported by the server.
 */
public final class AppSettings implements TaskCallback {

    private static final AppSettings instance = new AppSettings();

    private final boolean[] flags = new boolean[16];
    private Context context;
    private TaskCallback taskCallback;
    private short callbackCode;

    public boolean showStoreTag;
    public boolean pendingAction;
    public boolean phoneBound;
    public boolean reloadNeeded;
    public boolean enabled;

    public boolean hasNewVersion;
    public boolean updatePending;
    public boolean shouldUpdate;
    public int latestVersionCode;
    public int versionType;
    public String versionTitle;
    public String versionInfo;
    public String versionPath;
    public int updateStrategy;
    public String downloadUrl;

    public static AppSettings getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFlag(int index, boolean value) {
        flags[index] = value;
    }

    public boolean getFlag(int index) {
        return flags[index];
    }

    /**
     * Asks the server for the latest version.
     */
    public void refresh() {
        if (context != null) {
            new VersionCheckRequest(this, (short) 1, context).start();
        }
    }

    public void checkUpdate(Activity activity) {
        init(activity);
        refresh();
    }

    /**
     * The result of the next version check goes to callback under the given code.
     */
    public void setTaskCallback(TaskCallback callback, short code) {
        taskCallback = callback;
        callbackCode = code;
    }

    @Override
    public void onTaskBack(short code) {
        if (StatusJsonRequest.extractFlags(code) == 0) {
            shouldUpdate = hasNewVersion;
            downloadUrl = versionPath;
            updateStrategy = versionType;
        }
        TaskCallback callback = taskCallback;
        taskCallback = null;
        if (callback != null) {
            callback.onTaskBack((short) (callbackCode | StatusJsonRequest.extractFlags(code)));
        }
    }

    public void showUpdateDialog(Activity activity) {
        updatePending = false;
        CustomDialogActivity.startDialog(activity, (short) 39);
    }

    public void runPendingAction(Activity activity) {
        pendingAction = false;
        if (updatePending) {
            showUpdateDialog(activity);
        }
    }

    /**
     * A payment changes what the learn pages and the goods pages show.
     */
    public void onPaySuccess() {
        setFlag(5, false);
        setFlag(6, false);
        AppConfigManager.getInstance().setFlag(2, false);
    }

    /**
     * Forgets the per-user state on logout.
     */
    public void reset() {
        java.util.Arrays.fill(flags, false);
        pendingAction = false;
        phoneBound = false;
        reloadNeeded = false;
        showStoreTag = false;
    }
}
