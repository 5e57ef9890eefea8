package com.belrefen.wechat;

import cn.sharesdk.framework.Platform;

/** Outcome of a WeChat authorisation started through WeChatLoginManager. */
public interface WechatAuthListener {

    /** data is the platform's user-info map. */
    void onAuthComplete(Platform platform, Object data);

    void onAuthError();

    default void onAuthCancel() {
    }
}
