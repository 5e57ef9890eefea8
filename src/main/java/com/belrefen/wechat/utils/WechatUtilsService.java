/*
 * Exposes WeChat helpers both as static methods and as the routed IWechatUtilsService
 * implementation. One pair copies text to the clipboard and brings up the WeChat client's launcher
 * screen, or shows an install hint when the WeChat package is absent. The other pair opens a mini
 * program through the WeChat open SDK, optionally at a given page. That page's query string is
 * extended with the current user's community student id, the source, the channel and a
 * caller-supplied origin. Each static method has an instance counterpart with an identical body,
 * so a change to one must be mirrored in the other.
 */
package com.belrefen.wechat.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.arouter.services.IWechatUtilsService;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.pay.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Route(path = "/wechat_service/utils")
public class WechatUtilsService implements IWechatUtilsService {


    /**
     * There is nothing to set up, because the service keeps no state.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * 复制文本并启动微信客户端
     */
    public static void openWechatWithText(Activity activity, String text) {
        // Checks for the WeChat client package before touching the clipboard, so nothing is copied
        // when WeChat cannot be opened.
        if (CommonUtils.isPackageInstalled(activity, "com.tencent.mm")) {

            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text replaces the current clipboard contents so the user can paste it inside
            // WeChat.
            clip.setText(text);//复制到剪切板

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts WeChat in its own task instead of stacking it on this app's
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // Targets WeChat's LauncherUI explicitly by component name, with request code 0.
            activity.startActivityForResult(intent, 0);
        } else {
            new ToastHelper(activity).show(R.string.gen_hint_install_weixin);
        }
    }

    /**
     * 复制文本并启动微信客户端
     */
    @Override
    public void launchWechat(Activity activity, String text) {
        // Behaves the same as openWechatWithText, reached through the service interface.
        if (CommonUtils.isPackageInstalled(activity, "com.tencent.mm")) {

            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);//复制到剪切板

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivityForResult(intent, 0);
        } else {
            new ToastHelper(activity).show(R.string.gen_hint_install_weixin);
        }
    }

    /**
     * 打开指定的微信小程序
     *
     * @param context            上下文
     * @param appId              小程序原始ID，为空时使用默认小程序
     * @param path               要跳转到的页面路径
     * @param fromAppActionParam 页面来源
     */
    public static void launchMiniProgram(Context context, String appId, String path, String fromAppActionParam) {
        // A new API object is created on each call with the app's fixed id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //默认跳转小程序首页
        if (CommonUtils.isBlank(appId)) {
            req.userName = "YOUR_MINI_PROGRAM_ID";
        } else {    //指定跳转
            req.userName = appId;
        }
        // A blank path leaves req.path unset, so the mini program opens at its default page.
        if (!CommonUtils.isBlank(path)) {   //传path
            StringBuilder builder = new StringBuilder(path);
            // Extra query parameters are added only when the user has a community student id;
            // otherwise the path is sent as given.
            if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {     //deep-link 参数传递处理
                // Chooses the separator: "pages/a" gets "?" and "pages/a?x=1" gets "&", while
                // "pages/a?" and "pages/a?x=1&" get none.
                if (!path.endsWith("?")) {
                    if (path.contains("?")) {
                        if (!path.endsWith("&"))
                            builder.append("&");
                    } else {
                        builder.append("?");
                    }
                }
                builder.append("source=").append("32").append("&");
                builder.append("student_flag=").append(User.me().getSheQunStudentId()).append("&");
                builder.append("channel=").append(DisplayUtil.channel).append("&");   //渠道号
                // Example: path "pages/a" with student id S, channel C and origin F gives
                // "pages/a?source=32&student_flag=S&channel=C&fromAppAction=F".
                builder.append("fromAppAction=").append(fromAppActionParam);
            }
            req.path = builder.toString();
        }
        req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }


    /**
     * 打开指定的微信小程序
     *
     * @param context            上下文
     * @param appId              小程序原始ID，为空时使用默认小程序
     * @param path               要跳转到的页面路径
     * @param fromAppActionParam 页面来源
     */
    @Override
    public void launchWechat(Context context, String appId, String path, String fromAppActionParam) {
        // Behaves the same as launchMiniProgram, reached through the service interface.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //默认跳转小程序首页
        if (CommonUtils.isBlank(appId)) {
            req.userName = "YOUR_MINI_PROGRAM_ID";
        } else {    //指定跳转
            req.userName = appId;
        }
        if (!CommonUtils.isBlank(path)) {   //传path
            StringBuilder builder = new StringBuilder(path);
            // Follows the same separator rules as launchMiniProgram: at most one "?" or "&" is
            // added before the extra parameters.
            if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {     //deep-link 参数传递处理
                if (!path.endsWith("?")) {
                    if (path.contains("?")) {
                        if (!path.endsWith("&"))
                            builder.append("&");
                    } else {
                        builder.append("?");
                    }
                }
                builder.append("source=").append("32").append("&");
                builder.append("student_flag=").append(User.me().getSheQunStudentId()).append("&");
                builder.append("channel=").append(DisplayUtil.channel).append("&");   //渠道号
                builder.append("fromAppAction=").append(fromAppActionParam);
            }
            req.path = builder.toString();
        }
        req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }
}
