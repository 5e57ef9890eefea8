package com.belrefen.arouter.services;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed WeChat launcher: one overload takes username, path and content, the other an Activity and
 * content.
 */
public interface IWechatUtilsService  extends IProvider {
    /**
     * 跳转公众号
     * @param username
     * @param path
     * @param content
     */
    void launchWechat(Context context, String username, String path, String content);
    /**
     * 打开微信指定公众号
     * @param context
     * @param content
     */
    void launchWechat(Activity context, String content);

}
