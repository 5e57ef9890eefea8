package com.belrefen.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.home.request.VersionCheckRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Arrays;

/**
 * App-wide state: per data set whether it must be loaded again (screens reload the ones set),
 * store tag, pending action, and the latest version reported by the server.
 */
public final class AppSettings implements TaskCallback {

    private static final AppSettings instance = new AppSettings();

    private final boolean[] reload = new boolean[16];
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

    /**
     * @param reload true while data set index must be loaded again, false to clear that
     */
    public void setFlag(int index, boolean reload) {
        this.reload[index] = reload;
    }

    /**
     * @return whether data set index must be loaded again
     */
    public boolean getFlag(int index) {
        return reload[index];
    }

    /**
     * Marks every data set as changed (after a login or an account binding).
     */
    public void refresh() {
        Arrays.fill(reload, true);
    }

    /**
     * Asks the server for the latest version; the result goes to the callback set next.
     */
    public void checkUpdate(Activity activity) {
        init(activity);
        new VersionCheckRequest(this, (short) 1, context).start();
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
        ARouter.getInstance().build("/dialog/").withShort("KEY", (short) 39).navigation(activity);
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
        AppConfigManager.getInstance().setFlag(2, false);
        setFlag(5, true);
        setFlag(6, true);
    }

    /**
     * Forgets the per-user state on logout.
     */
    public void reset() {
        refresh();
        pendingAction = false;
        phoneBound = false;
        reloadNeeded = false;
        showStoreTag = false;
    }
}
