/*
 * Loads one course's lives for the day through DayLiveTask and passes the outcome to the view as a
 * list, an error toast or the empty screen. setView and setCourseId must be called before load,
 * which calls the view directly and passes courseId to the task.
 */
package com.belrefen.glive.presenter;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.glive.task.DayLiveTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.MvpPresenter;

import java.util.List;

/**
 * <p>当前类是直播的数据操作层</p>
 *
 */
public class LiveInfoPresenter implements MvpPresenter<LiveListView>, TaskCallback {
    private LiveListView view;
    private DayLiveTask task;
    private String courseId;

    @Override
    public void load() {
        // An unfinished task is cancelled, so only the newest request's task is kept.
        if (task != null) {
            task.cancel();
        }
        //加载骨架屏
        view.startRefreshAnim();
        task = new DayLiveTask(this, (short) 121, courseId);
        task.start();
    }

    public void setView(LiveListView v) {
        this.view = v;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public void onTaskBack(short sign) {
        short act = StatusJsonRequest.extractCode(sign);
        short flag = StatusJsonRequest.extractFlags(sign);
        // Callbacks with another action code, or with no task or view set, are ignored.
        if (act != 121 || task == null || view == null) {
            return;
        }
        //移除骨架屏
        view.hideRefresh();
        //任务成功
        if (flag == 0) {
            List<LiveBeanNew> list = task.sendWithBody();
            if (list != null && list.size() > 0) {
                view.showLives(list);
                return;
            }
        }
        //展示任务错误
        else {
            // Flag 8192 starts logout routing but does not return, so the status check below still
            // runs.
            if (flag == 8192) {
                view.logoutAndRoute();
            }
            if (task.statusCode != 101) {
                view.showToast(task.ret);
                return;
            }
        }
        //加载无信息提示屏
        view.showEmpty();
        //重新加载监听
        view.clearList();
    }
}
