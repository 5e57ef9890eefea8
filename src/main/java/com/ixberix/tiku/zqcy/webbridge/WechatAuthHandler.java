/*
 * Links a WeChat account for a page that asked for it, then hands the page its SheQun student id.
 * requestWechatAuth stores the page's callback name and then branches: a user who already has the
 * id is answered at once, a logged-in user is asked to confirm, and a guest is sent to login.
 * After confirmation, onEvent starts the WeChat SDK login, and onAuthComplete runs WechatUserTask.
 * onUserLoaded then either answers the page or starts a WechatBindRequest, whose result comes back
 * in onTaskBack. Each answer is event 26504 carrying a javascript:window.name("id") string, and
 * callbackName is cleared afterwards so one request is answered at most once.
 */
package com.ixberix.tiku.zqcy.webbridge;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.wechat.WechatUserListener;
import com.belrefen.wechat.WechatUserTask;
import com.belrefen.wechat.login.WechatBindRequest;
import com.ixberix.tiku.zqcy.R;
import com.mob.MobSDK;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WechatAuthHandler implements DialogCallback, WechatAuthListener, WechatUserListener, TaskCallback {

    private UIEventListener updateListener;
    private Activity activity;
    private String callbackName;
    private WechatUserTask wechatHelper;
    private WechatBindRequest bindTask;
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");


    public WechatAuthHandler(Activity activity, UIEventListener uiEventListener) {
        this.activity = activity;
        this.updateListener = uiEventListener;
    }

    public void requestWechatAuth(Object... args) {
        // The first argument must be a JSON string; a non-String argument or bad JSON is caught
        // and only printed.
        if (args.length < 1)
            return;

        try {
            String authInfoJson = (String) args[0];
            JSONObject jsonObject = new JSONObject(authInfoJson);
            callbackName = jsonObject.optString("callback_name");
            // An empty name still lets the flow run, just without a page answer. A malformed name
            // clears the field and stops everything.
            if (!CommonUtils.isEmpty(callbackName) && !CALLBACK_NAME.matcher(callbackName).matches()) {
                callbackName = null;
                return;
            }
            if (!CommonUtils.isEmpty(User.me().getSheQunStudentId())) {
                if (!CommonUtils.isEmpty(callbackName)) {
                    // 通过事件出去
                    updateListener.update((short) 26504,
                            "javascript:window." + callbackName + "(" + JSONObject.quote(User.me().getSheQunStudentId()) + ")"
                    );
                    callbackName = null;
                }
            } else if (User.me().isLogin()) {
                CustDialogActivity.showConfirm(activity, R.string.gen_hint_auth_wchat, 0);
                // The callback is registered right after the dialog is shown, and the confirmation
                // then arrives through onEvent.
                CustDialogActivity.setDialogCallback(this);
            } else {
                ARouterHelper.navigateToLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对话框转事件
    @Override
    public void onEvent(int nId, int result, long extra) {
        // Only dialog id -1021 starts the WeChat login; other ids and the result value are
        // ignored.
        if (nId == -1021) {
            initWechatSdk();
        }
    }

    private void initWechatSdk() {
        MobSDK.init(activity);
        Platform wechatPlat = ShareSDK.getPlatform(Wechat.NAME);
        // The manager receives this handler as its WechatAuthListener, which is how
        // onAuthComplete, onAuthError and onAuthCancel are reached.
        new WeChatLoginManager(this, wechatPlat);
    }

    @Override
    public void onAuthComplete(Platform plat, Object resultData) {
        String name = plat.getName();
        if (Wechat.NAME.equals(name) && resultData != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) resultData;
            // The task is created once and reused for later authorisations, with fresh auth data
            // set each time.
            if (wechatHelper == null) {
                wechatHelper = new WechatUserTask();
                wechatHelper.setListener(this);
            }
            wechatHelper.setAuthInfo(data);
            wechatHelper.execute();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(activity).show(R.string.auth_error);
    }

    @Override
    public void onAuthCancel() {
        new ToastHelper(activity).show(R.string.auth_cancel);
    }

    @Override
    public void showMessage(String err) {
        new ToastHelper(activity).show(err);
    }

    @Override
    public void loadUser() {
        onUserLoaded(User.me());
    }

    @Override
    public void onUserLoaded(User user) {
        // With bind status 1 the page is answered directly. Otherwise a bind is requested using
        // the current user's student id and session and the loaded user's SheQun id.
        if (user.getBindStatus() == 1) {

            if (!CommonUtils.isEmpty(callbackName)) {
                // 通过事件出去
                updateListener.update((short) 26504,
                        "javascript:window." + callbackName + "(" + JSONObject.quote(user.getSheQunStudentId()) + ")"
                );
                callbackName = null;
            }
            new ToastHelper(activity).show("授权成功");
        } else {
            bindTask = new WechatBindRequest(this, (short) 18);
            bindTask.setBindParams(User.me().getStudentId(), user.getSheQunStudentId(), User.me().getSessionId());
            bindTask.start();
        }
        // This runs in both branches, so the local login is updated with the loaded user even
        // while the bind request is still pending.
        User.me().login(activity, user);
    }

    @Override
    public void showLoading(boolean lock) {
        updateListener.update((short) 26505, lock);
    }

    @Override
    public void onTaskBack(short flow) {
        // The code identifies which request finished; 18 matches the flow given to
        // WechatBindRequest above.
        short code = StatusJsonRequest.extractCode(flow);
        short retCode = StatusJsonRequest.extractFlags(flow);
        ToastHelper toast;
        switch (code) {
            case 18:
                // A code-18 result is ignored when this handler started no bind request.
                if (bindTask == null)
                    return;
                String responseMsg;
                if (retCode == 0) {
                    if (!CommonUtils.isEmpty(callbackName)) {
                        // 通过事件出去
                        updateListener.update((short) 26504,
                                "javascript:window." + callbackName + "(" + JSONObject.quote(User.me().getSheQunStudentId()) + ")"
                        );
                        callbackName = null;
                    }
                    toast = new ToastHelper(activity);
                    responseMsg = "授权成功";
                } else {
                    toast = new ToastHelper(activity);
                    // On a non-zero return, the request's ret text is shown as the toast.
                    responseMsg = bindTask.ret;
                }
                toast.show(responseMsg);
                break;
        }
    }

}
