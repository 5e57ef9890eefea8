/*
 * Loads a list of lives through BackedDataTask for the current listType and maps the callback to
 * the view. The view gets a non-empty list, an error toast when the task's statusCode is not 101,
 * or the empty screen otherwise. setView must come first, since both load and the callback use the
 * view.
 */
package com.belrefen.glive.presenter;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.glive.task.BackedDataTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.MvpPresenter;

import java.util.List;

/**
 * <p>直播、回放列表管理
 *
 */
public class LiveListPresenter implements MvpPresenter<LiveListView>, TaskCallback {
    private LiveListView view;
    private BackedDataTask task;
    private int listType;

    @Override
    public void load() {
        if (task != null) {
            task.cancel();
        }
        // Only list type 1 starts the refresh animation, but every handled callback calls
        // hideRefresh.
        if (listType == 1) {
            view.startRefreshAnim();
        }
        task = new BackedDataTask(this, (short) 121, listType);
        task.start();
    }

    public void setView(LiveListView v) {
        view = v;
    }

    @Override
    public void onTaskBack(short sign) {
        short act = StatusJsonRequest.extractCode(sign);
        short flag = StatusJsonRequest.extractFlags(sign);
        if (act != 121 || task == null || view == null) {
            return;
        }
        view.hideRefresh();
        if (flag == 0) {
            List<LiveBeanNew> list = task.sendWithBody();
            // A successful result that is empty or null falls through to the empty screen.
            if (null != list && list.size() > 0) {
                view.showLives(list);
                return;
            }
        } else {
            if (flag == 8192) {
                view.logoutAndRoute();
            }
            if (task.statusCode != 101) {
                view.showToast(task.ret);
                return;
            }
        }
        view.showEmpty();
        view.clearList();
    }
}
