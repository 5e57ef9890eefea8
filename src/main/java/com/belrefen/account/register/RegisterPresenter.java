/*
 * Validates a phone number and verification code, then runs a register-type bind request and
 * reports loading, errors and the resulting User to the attached RegisterView. attach must come
 * before register. detach drops the view and cancels the running request so that late results are
 * ignored.
 */
package com.belrefen.account.register;

import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.wechat.login.BindGdStudentRequest;
import com.ixberix.tiku.zqcy.R;

public class RegisterPresenter implements TaskCallback {

    private RegisterView view;
    private BindGdStudentRequest task;

    public void detach() {
        view = null;
        CommonUtils.cancelTask(task);
    }

    public void attach(RegisterView view) {
        this.view = view;
    }

    public void register(String account,
                         String verifyCode,
                         String deviceToken,
                         String deviceCode,
                         String sessionId) {
        if (view == null) return;
        if (!CommonUtils.isPhoneNumber(account)) {
            view.onError(R.string.ac_err_phone, null);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            view.onError(R.string.ac_err_code, null);
            return;
        }
        view.onLoading(true);
        // Only one request runs at a time; a new attempt cancels the previous one.
        if (task != null) {
            task.cancel();
        }
        task = new BindGdStudentRequest(this, (short) 100);
        task.setBindArgs("register", account, verifyCode, deviceCode, deviceToken, sessionId);
        task.start();
    }

    @Override
    public void onTaskBack(short type) {
        if (view == null) return;
        // type packs a request code and error flags together; 100 identifies the request started
        // above.
        short code = StatusJsonRequest.extractCode(type);
        short errorCode = StatusJsonRequest.extractFlags(type);
        // Loading is turned off before the code check, so a callback of any type ends the loading
        // state.
        view.onLoading(false);
        if (code != 100) return;
        if (task == null) return;
        if (errorCode != 0) {
            view.onError(0, task.ret);
            return;
        }
        User user = task.sendWithBody();
        if (user != null) {
            // The bind type set in register is "register", so this path reports true; any other
            // bind type reports false.
            if ("register".equals(task.getBindType())) {
                view.onRegisterResult(true, user);
            } else {
                view.onRegisterResult(false, user);
            }
        } else {
            view.onError(R.string.ac_err_no_id, null);
        }
    }
}
