package com.belrefen.wechat;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.wechat.login.OtherLoginRequest;

import java.util.Map;

/** Looks up the account of a WeChat authorisation through the third-party login request. */
public class WechatUserTask implements TaskCallback {

    private WechatUserListener listener;
    private Map<String, Object> authInfo;
    private OtherLoginRequest request;

    public void setListener(WechatUserListener listener) {
        this.listener = listener;
    }

    public void setAuthInfo(Map<String, Object> authInfo) {
        this.authInfo = authInfo;
    }

    public void execute() {
        cancel();
        listener.showLoading(true);
        request = new OtherLoginRequest(this, (short) 1, authInfo);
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
        listener.showLoading(false);
        User user = request.sendWithBody();
        if (StatusJsonRequest.extractFlags(code) != 0) {
            listener.showMessage(request.ret);
        } else if (user == null || user == User.me()) {
            listener.loadUser();
        } else {
            listener.onUserLoaded(user);
        }
        request = null;
    }
}
