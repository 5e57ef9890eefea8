/*
 * Sets up process-wide services at app start and keeps a static reference to itself. On every
 * start onCreate initialises HTTP, an RxJava error handler and display metrics, but starts the
 * routing, chat, stored user, Mob, push and QbSdk environment only when the stored
 * PRIVACY_POLICY_AGREE flag is true. initSdks is public, so it can also be run from outside this
 * class.
 */
package com.ixberix.tiku.zqcy;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.channel.reader.helper.ChannelHelper;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.util.misc.PreferenceUtils;
import com.ixberix.tiku.zqcy.config.PushClickHandler;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaoneng.chat.ChatLauncher;

import io.reactivex.functions.Consumer;

import io.reactivex.plugins.RxJavaPlugins;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 应用全局
 *
 */
public class ZqcyApplication extends BaseApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static ZqcyApplication instance;

    // 占位符一
    private void initPlaceholderOne() {

    }

    // 初始化路由
    private void initArouter(Application application) {
        ARouter.init(application);
    }

    public static ZqcyApplication getInstance() {
        return instance;
    }


    private void initPush() {
        MiPushRegistar.register(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(getApplicationContext());
        // The channel name feeds DisplayUtil.channel only when it is non-null, but
        // UMConfigure.init receives it even when null.
        String channelName = ChannelHelper.getChannel(getApplicationContext());
        if (channelName != null) {
            DisplayUtil.channel = channelName;
        }
        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", channelName, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        // 手动页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);


        /** 获取消息推送代理示例 */
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        // 友盟推送注册回调示例
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // Notification taps are handled by PushClickHandler.
        mPushAgent.setNotificationClickHandler(new PushClickHandler());
    }


    // 占位符二
    private void initPlaceholderTwo() {

    }


    private void initRxErrorHandler() {
        // Every error that reaches RxJava's global handler is dropped; with no handler set, RxJava
        // passes such errors to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {

            }
        });
    }

    public void initSdks() {
        // Order: router, chat, stored user, Mob, push, then the QbSdk environment with no
        // callback.
        initArouter(this);// 初始化路由
        ChatLauncher.init(getApplicationContext(), getString(R.string.app_name));
        User.me().load(this);// 加载用户信息
        MobSDK.init(getApplicationContext());
        initPush();// 初始化推送
        QbSdk.initX5Environment(getApplicationContext(), null);
    }

    public void exitApp() {
        // Kills this process at once, so no further lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup, so code run during it can reach getInstance.
        instance = this;
        HttpManager.init(this);
        initRxErrorHandler();// 初始化Rx必要的
        DisplayUtil.init(this);
        initPlaceholderTwo();
        initPlaceholderOne();

        // 同意隐私政策后才初始化第三方 SDK
        if (PreferenceUtils.getBoolean(this, "PRIVACY_POLICY_AGREE", false)) {
            initSdks();
        }
    }

}
