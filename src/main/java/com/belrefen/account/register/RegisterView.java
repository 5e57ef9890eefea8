package com.belrefen.account.register;

import com.belrefen.account.model.User;

public interface RegisterView {

    /**
     * True when a request starts, false once its result comes back.
     */
    void onLoading(boolean loading);

    /**
     * 注册结果，绑定类型为 register 时 success 为 true
     */
    void onRegisterResult(boolean success, User user);

    /**
     * 错误回调，errorCode 为提示文字的资源 id；请求失败时为 0，并附带 errorMessage
     */
    void onError(int errorCode, String errorMessage);

}
