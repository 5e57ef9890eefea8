// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WechatClientNotExistException: WeChat is not
// installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
