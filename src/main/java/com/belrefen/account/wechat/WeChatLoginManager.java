package com.belrefen.account.wechat;

import com.belrefen.wechat.WechatAuthListener;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Starts a WeChat authorisation on the given platform at once and reports its outcome to the
 * listener until released.
 */
public class WeChatLoginManager implements PlatformActionListener {

    private WechatAuthListener listener;
    private final Platform platform;

    public WeChatLoginManager(WechatAuthListener listener, Platform platform) {
        this.listener = listener;
        this.platform = platform;
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (listener != null) listener.onAuthComplete(platform, result);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (listener != null) listener.onAuthError();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (listener != null) listener.onAuthCancel();
    }

    public void release() {
        listener = null;
        platform.setPlatformActionListener(null);
    }
}
