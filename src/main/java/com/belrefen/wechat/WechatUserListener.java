package com.belrefen.wechat;

import com.belrefen.account.model.User;

/** Receives the account a WeChat authorisation belongs to (WechatUserTask). */
public interface WechatUserListener {

    /** The WeChat account already has its own user. */
    void onUserLoaded(User user);

    /** The WeChat account has no user yet: bind the current one. */
    void loadUser();

    void showLoading(boolean isShow);

    void showMessage(String message);
}
