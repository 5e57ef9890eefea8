package com.belrefen.wechat;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.wechat.login.WechatBindRequest;

/** Binds a WeChat account (its SheQun student id) to the signed-in student. */
public class WechatBindTask implements TaskCallback {

    private WechatBindListener listener;
    private WechatBindRequest request;

    public void bind(WechatBindListener listener, User user) {
        cancel();
        this.listener = listener;
        request = new WechatBindRequest(this, (short) 1);
        request.setBindParams(User.me().getStudentId(), user.getSheQunStudentId(), User.me().getSessionId());
        request.start();
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onTaskBack(short code) {
        if (request == null) return;
        if (StatusJsonRequest.extractFlags(code) == 0) {
            listener.onBindSuccess();
        } else {
            listener.onBindError(request.ret);
        }
        request = null;
    }
}
