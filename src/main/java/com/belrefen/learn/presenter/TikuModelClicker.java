/*
 * Lists the user's modules and opens a chosen one. attach starts a TikuModuleTask and delivers its
 * list to the TikuViewListener. openModule requires a logged-in user and passes the module's id
 * and title to a TikuLauncher created on first use, whose outcome comes back through the
 * TikuCallback methods. A syllabus list from the launcher is stored in
 * SyllabusRecordFragment.cachedSyllabus, and /tiku/ is opened with the right id and the module
 * title. As the route service, recordTikuClick opens a module by title and id, and errors become
 * toasts when no view is attached.
 */
package com.belrefen.learn.presenter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.arouter.services.ClickTikuModelService;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.learn.bean.LearnTikuModule;
import com.belrefen.learn.fragment.SyllabusRecordFragment;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;

@Route(path = "/tiku_service/click_tiku_model")
public class TikuModelClicker implements ClickTikuModelService, TikuCallback, TaskCallback {
    private TikuModuleTask rightsTask;
    private TikuViewListener viewListener;
    private TikuLauncher launcher;
    /**
     * The module opened last. Its title becomes the description only when the returned right id
     * equals its id.
     */
    private LearnTikuModule currentModule;
    /** Shows errors when used as the route service, with no view attached. */
    private ToastHelper toastHelper;

    @Override
    public void init(Context context) {
        // The context is used only to build the toast helper.
        toastHelper = new ToastHelper(context);
    }

    @Override
    public void onStart3() {
        if (viewListener != null) {
            viewListener.onNeedLogin();
        }
    }

    @Override
    public void onError(int error, String msg) {
        if (viewListener != null) {
            viewListener.onError(error, msg);
        } else if (toastHelper != null) {
            toastHelper.show(msg);
        }
    }

    /**
     * Signals start with onResult(true, 0) and then replaces any module request still running; the
     * view gets onResult(false, 0) when the request ends.
     */
    public void attach(TikuViewListener viewListener) {
        this.viewListener = viewListener;
        if (viewListener != null) {
            viewListener.onResult(true, 0);
        }
        if (rightsTask != null) {
            rightsTask.cancel();
        }
        rightsTask = new TikuModuleTask(this);
        rightsTask.start();
    }

    public void openModule(LearnTikuModule module) {
        // Without a login, the view is told and the account screen opens, but only when a view is
        // attached; with no view, nothing happens.
        if (!User.me().isLogin()) {
            if (null != viewListener) {
                viewListener.onNeedLogin();
                ARouter.getInstance().build("/account/account_activity")
                        .withShort("KEY", (short) 1).navigation();
            }
            return;
        }
        if (launcher == null) {
            launcher = new TikuLauncher();
        }
        if (viewListener != null) {
            // Flag 1 matches the launcher's onResult(false, 1), which ends this state.
            viewListener.onResult(true, 1);
        }
        currentModule = module;
        // The description must be stored before load, because the launcher reads it only when the
        // reply arrives.
        launcher.setDescription(module.getTitle());
        launcher.load(this, module.getId());
    }

    @Override
    public void recordTikuClick(String title, long id) {
        LearnTikuModule module = new LearnTikuModule();
        module.setTitle(title);
        module.setId(id);
        openModule(module);
    }

    private void navigateToTiku(Object[] datas, short actionId) {
        // datas must be a non-empty List followed by a Long right id, as TikuLauncher sends. Fewer
        // items, a null or non-list first item, or an empty list opens nothing, and (long)
        // datas[1] throws unless it is a Long. Example: with currentModule id 42 and datas[1]
        // equal to 42, desc is that module's title; otherwise desc stays "".
        if (datas.length < 2) {
            return;
        }
        Object obj = datas[0];
        if (obj == null) {
            return;
        }
        if (obj instanceof List) {
            List beans = (List) datas[0];
            if (beans.size() > 0) {
                // The list travels through SyllabusRecordFragment's static field rather than the
                // route's extras.
                SyllabusRecordFragment.cachedSyllabus = beans;
                String desc = "";
                if (null != currentModule && currentModule.getId() == (long) datas[1]) {
                    desc = currentModule.getTitle();
                }
                ARouter.getInstance().build("/tiku/")
                        .withLong("id", (long) datas[1])
                        .withString("description", desc)
                        .withShort("KEY", actionId).navigation();
            }
        }
    }

    @Override
    public void onResult(boolean isSucc, int flag) {
        if (viewListener != null) {
            viewListener.onResult(isSucc, flag);
        }
    }

    @Override
    public void onNavigate(Object... data) {
        // Paper type 2 syllabi open with KEY 183.
        navigateToTiku(data, (short) 183);
    }

    public void detach() {
        viewListener = null;
        CommonUtils.cancelTask(rightsTask);
        if (launcher != null) {
            launcher.release();
        }
        // Cleared so that a later reply cannot match its right id against a module from before
        // detach.
        currentModule = null;
    }

    @Override
    public void onAction(Object... datas) {
        // Paper type 1 syllabi open with KEY 184.
        navigateToTiku(datas, (short) 184);
    }

    @Override
    public void onTaskBack(short s) {
        short code = CodedJsonRequest.extractCode(s);
        short flags = CodedJsonRequest.extractFlags(s);
        // Only code 1 is handled; the view's progress state is ended before the outcome is read.
        if (code == 1) {
            if (viewListener != null) {
                viewListener.onResult(false, 0);
            }
            if (rightsTask == null) {
                return;
            }
            switch (flags) {
                case 0: {
                    if (viewListener != null) {
                        // The module list is null when the reply had no entries that are objects.
                        viewListener.onNavigate(rightsTask.getModuleList());
                    }
                    break;
                }

                case 8192: {
                    if (viewListener != null) {
                        viewListener.onNeedLogin();
                    }
                }
                // the error is reported for this state as well
                default: {
                    if (viewListener != null) {
                        // The error code is 0 here, and the message is the request's ret.
                        viewListener.onError(0, rightsTask.ret);
                    }
                    break;
                }
            }
        }
    }
}
