// Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK: hands out platforms by name (only WeChat
// is used; its client is never installed here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
    }
}
