/*
 * Share service registered with ARouter at "/share/information". init stores a Context.
 * setShareCallback builds a OnekeyShare dialog from the ShareData, shows it and records a
 * "share_goods" event. share() only clears the stored context, so init must come before
 * setShareCallback.
 */
package com.belrefen.share;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.pay.R;
import com.belrefen.service.share.ShareData;
import com.belrefen.service.share.ShareIService;

@Route(path = "/share/information")
public class ShareInfoService implements ShareIService {

    private Context context;

    @Override
    public void share() {
        context = null;
    }

    @Override
    public void setShareCallback(ShareData shareCb) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        String url = shareCb.getUrl();
        // A blank URL returns before anything is shown or recorded.
        if (CommonUtils.isBlank(url)) {
            return;
        }
        oks.setTitle(shareCb.getTitle());//标题
        // The same URL serves as the title link, the content link and the site link.
        oks.setTitleUrl(url);
        oks.setText(shareCb.getText());//分享文案
        oks.setImageUrl(shareCb.getImageUrl());
        oks.setUrl(url);
        oks.setComment("");
        // The site name comes from the app_name string. It needs a non-null context set by init.
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
        StatisticsUtil.recordEvent(context, "share_goods");
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
