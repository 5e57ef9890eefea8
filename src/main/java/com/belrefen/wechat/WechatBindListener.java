package com.belrefen.wechat;

/** Outcome of WechatBindTask. */
public interface WechatBindListener {

    void onBindSuccess();

    void onBindError(String msg);
}
