/*
 * Drives the home navigation menu. attachView stores the view and starts a HomeMenuTask, and the
 * task reports back through onTaskBack. On success, the menus are padded to exactly four and
 * passed to the view together with the bottom tabs. On failure, the task message goes to the view
 * instead. After a handled callback, both the task and the view references are cleared, so each
 * attachView gives at most one delivery. onMenuClicked logs the click and routes by menu type,
 * sending logged-out users to login when the menu needs it.
 */
package com.belrefen.home.menu;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.belrefen.common.framework.CodedJsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航逻辑处理器
 */
public class HomeMenuPresenter implements TaskCallback {

    private HomeMenuView view;
    private HomeMenuTask task;
    private boolean isFirstLoad;

    public void attachView(HomeMenuView homeView, boolean isFirstLoad) {
        view = homeView;
        this.isFirstLoad = isFirstLoad;
        // Cancels any request still in flight before a new one replaces it.
        if (task != null) {
            task.cancel();
        }

        task = new HomeMenuTask(this);
        task.execute();
    }

    /**
     * 点击导航时
     */
    public final void onMenuClicked(HomeMenu menu, Activity context) {
        if (menu == null) {
            return;
        }

        EventReporter.onEvent(context, "Home_menu", menu.getUmengKey());

        switch (menu.getType()) {
            // Source parameters are appended only when the menu needs login and the user is logged
            // in. A menu that needs no login opens its URL unchanged.
            case 2://H5

                String url;
                if (menu.getNeedLogin()) {
                    if (!User.me().isLogin()) {
                        ARouterHelper.navigateToLogin();
                        return;
                    } else {
                        url = CommonUtils.appendSourceParams(menu.getOpenUrl());
                    }
                } else {
                    url = menu.getOpenUrl();
                }

                WebViewActivity.launchUrl(url, context);
                break;

            case 1://原生
                // Native menus route through ARouter. A logged-out user on a login-only menu goes
                // to the account activity instead of the menu's target.
                if (menu.getNeedLogin() && !User.me().isLogin()) {
                    ARouter.getInstance().build("/account/account_activity") //去登录
                            .withShort("KEY", (short) 1)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/router/")
                            .withString("url", menu.getOpenUrl())
                            .navigation();
                }
                break;

            // Any type other than 1 or 2 just shows a toast.
            default:
                new ToastHelper(context).show(R.string.home_hint_faq_not_open);
                break;
        }
    }


    @Override
    public void onTaskBack(short msgId) {

        // msgId packs a result code and a flag value; only code 1 is handled here.
        final short code = CodedJsonRequest.extractCode(msgId);
        final short taskCode = CodedJsonRequest.extractFlags(msgId);

        if (code != 1) {
            // Leaves task and view in place, so a later callback with code 1 can still be handled.
            return;
        }

        if (task == null) {
            return;
        }

        // A nonzero flag is treated as failure, and the view gets null menus plus the task's
        // message.
        if (taskCode != 0) {
            if (view != null) {
                view.onMenusLoaded(null, task.message, isFirstLoad);
            }
        } else {
            if (view != null) {
                List<HomeMenu> taskMenus = task.getMenus();

                // 补齐4个
                if (taskMenus != null && taskMenus.size() > 0) {
                    List<HomeMenu> finalMenus = new ArrayList<>();
                    // Always yields four entries: the first four menus, padded with empty HomeMenu
                    // objects. For example, 2 loaded menus become 2 real entries plus 2 blanks,
                    // and 6 become just the first 4.
                    for (int i = 0; i < 4; i++) {
                        finalMenus.add(taskMenus.size() > i ? taskMenus.get(i) : new HomeMenu());
                    }
                    view.onMenusLoaded(finalMenus, null, isFirstLoad);
                } else {
                    view.onMenusLoaded(null, null, isFirstLoad);
                }
                // Bottom tabs are passed on only in this branch, never on failure.
                view.onBottomTabsLoaded(task.getBottomTabs());
            }
        }
        // Clears both references so this presenter does not hold on to the view after delivering
        // the result.
        task = null;
        view = null;
    }
}
