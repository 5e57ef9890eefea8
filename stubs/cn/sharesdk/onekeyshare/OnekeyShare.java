// Stand-in for ShareSDK's OnekeyShare panel (cn.sharesdk.onekeyshare.OnekeyShare). It collects the
// share content; show() cannot share anywhere, as the WeChat client is not installed: it says so
// in a toast and reports onError (WechatClientNotExistException) to the callback, if one is set.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private String title, titleUrl, text, imageUrl, imagePath, url, comment, site, siteUrl;
    private PlatformActionListener callback;
    private final List<String> hiddenPlatforms = new ArrayList<>();

    public void disableSSOWhenAuthorize() { }

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public void setUrl(String url) { this.url = url; }

    public void setComment(String comment) { this.comment = comment; }

    public void setSite(String site) { this.site = site; }

    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void addHiddenPlatform(String platform) { hiddenPlatforms.add(platform); }

    public void show(Context context) {
        Toast.makeText(context, "未安装微信客户端，无法分享", Toast.LENGTH_SHORT).show();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(callback);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setImagePath(imagePath);
        wechat.share(params);
    }
}
