/*
 * Shows the login and register buttons, and it clears any stored session when it is created. A
 * user who is still logged in and has a non-empty getSheQunStudentId() is sent straight on to
 * MainActivity from onResume. A third-party authorization result reaches onAuthComplete, which
 * runs a WechatUserTask. That task calls back into onUserLoaded, which either passes the user to
 * WelcomeActivity or logs them in and starts the follow-up requests. onVideoUrlReady picks a video
 * address and downloads it on a background thread unless the cached file already matches.
 * onRelease cancels or releases the helpers created along these paths.
 */
package com.ixberix.tiku.zqcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.wechat.WechatUserListener;
import com.belrefen.wechat.WechatUserTask;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.home.survey.SurveyServiceImpl;
import com.belrefen.home.video.VideoCache;
import com.belrefen.home.video.VideoUrlCallback;
import com.belrefen.home.video.VideoUrls;
import com.belrefen.integral.config.IntegralKeys;
import com.belrefen.integral.a.balance.BalancePresenter;
import com.belrefen.integral.a.convert.ConvertPresenter;
import com.belrefen.util.callback.HttpHelper;
import com.belrefen.util.misc.ActivityStack;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.ui.CustomVideoView;

import java.io.File;
import java.util.Map;

@Route(path = "/account/account_login")
public class GuideActivity extends BaseFragmentActivity implements
        View.OnClickListener, LoadCallback, VideoUrlCallback, WechatAuthListener,
        WechatUserListener {

    private CustomVideoView videoView;

    /**
     * Holds the last address picked in onVideoUrlReady; it is copied into a final local before the
     * download thread reads it.
     */
    private String videoUrl;
    /**
     * Created on the first authorization and reused after that; onRelease cancels it and sets it
     * to null.
     */
    private WechatUserTask wechatLogin;
    private WeChatLoginManager authHelper;
    private VideoCache videoHelper;

    @Override
    public void onAuthCancel() {
        new ToastHelper(this).show(R.string.auth_cancel);
    }

    @Override
    public void onAuthComplete(Platform plat, Object arg1) {
        // Results from any other platform, or with null data, are ignored. The unchecked cast
        // expects the auth data to be a map with String keys.
        if (Wechat.NAME.equals(plat.getName()) && arg1 != null) {
            Map<String, Object> datum = (Map<String, Object>) arg1;
            // Lazy creation means a single task, with this activity as its listener, serves
            // repeated authorizations; setAuthInfo replaces the data before each execute.
            if (wechatLogin == null) {
                wechatLogin = new WechatUserTask();
                wechatLogin.setListener(this);
            }
            wechatLogin.setAuthInfo(datum);
            wechatLogin.execute();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Any bind status other than 1 copies the loaded fields into the shared User.me() without
        // logging in and opens WelcomeActivity; status 1 logs the user in.
        if (user.getBindStatus() != 1) {
            User.me().copy(user);
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            User.me().login(this, user);
            // The survey, the daily-task conversion for the fifth entry of dailyTaskKeys and the
            // balance load run only if login() actually left the user logged in.
            if (User.me().isLogin()) {
                new SurveyServiceImpl().requestSurvey(this);
                new ConvertPresenter().start(null, IntegralKeys.dailyTaskKeys[4]);
                new BalancePresenter().load(null);
            }
        }
    }

    @Override
    public void onVideoUrlReady(VideoUrls urls, String path) {
        if (urls == null) {
            return;
        }
        // On Wi-Fi getIpUrl() is used, otherwise getNormalUrl(). A blank result, or one without a
        // slash, stops here, because the file name is whatever follows the last slash.
        videoUrl = NavigationBarUtil.isWifi(this) ? urls.getIpUrl() : urls.getNormalUrl();
        if (CommonUtils.isBlank(videoUrl)) {
            return;
        }
        if (!videoUrl.contains("/")) {
            return;
        }
        // Example: ".../media/intro.mp4" gives "intro.mp4", which becomes the file name inside the
        // app's "video" directory.
        final String fileName = videoUrl.substring(videoUrl
                .lastIndexOf("/") + 1);
        if (videoHelper == null) {
            videoHelper = new VideoCache();
        }
        String local = videoHelper.getLocalVideoPath();
        // If the cached local path already contains this file name, the download is skipped so the
        // same video is not fetched twice; a blank local path always leads to a download.
        boolean same = !CommonUtils.isBlank(local)
                && local.contains(fileName);
        if (same) {
            return;
        }
        final String url = videoUrl;
        // The download runs on a plain thread so the network I/O stays off the main thread; its
        // outcome is not reported back to this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HttpHelper().download(
                        url,
                        new File(FileUtils.getDirectory(
                                getApplicationContext(), "video"),
                                fileName));
            }
        }).start();
    }

    @Override
    public void onSuccess(String result) {
        // A null result is ignored; any other result is opened as a URL in WebViewActivity.
        if (result == null)
            return;
        WebViewActivity.launchUrl(result, this);
    }

    @Override
    public void showLoading(boolean on) {
        if (on) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissCurrent();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(this).show(R.string.auth_error);
    }

    @Override
    public void onError(String message) {
        // A load error takes the same path as finishing: it opens MainActivity and closes this
        // screen.
        onFinish2();
    }

    @Override
    public void loadUser() {
        Intent i = new Intent(this, WelcomeActivity.class);
        // Unlike the unbound-user path in onUserLoaded, this launch of WelcomeActivity carries the
        // extra "flag" set to 1.
        i.putExtra("flag", 1);
        startActivity(i);
    }

    @Override
    public void showMessage(String message) {
        new ToastHelper(this).show(message);
    }

    /**
     * release the login helpers and leave the activity stack
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        if (wechatLogin != null) {
            wechatLogin.cancel();
            wechatLogin = null;
        }
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
        if (videoHelper != null) {
            videoHelper.release();
        }
        // Pairs with the addActivity call in onCreate.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onFinish2() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        String event;
        // Only the two known views set event; any other id returns before StatisticsUtil records
        // anything.
        switch (view.getId()) {
            case R.id.btn_login:
                event = "event_login_click";
                ARouter.getInstance().build("/login/activity").navigation();
                break;
            case R.id.tv_register:
                event = "event_register_click";
                ARouter.getInstance().build("/register/activity").navigation();
                break;
            default:
                return;
        }
        StatisticsUtil.onEvent(this, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        TextView create = (TextView) findViewById(R.id.tv_register);
        Button login = (Button) findViewById(R.id.btn_login);

        login.setOnClickListener(this);
        create.setOnClickListener(this);

        ActivityStack.getInstance().addActivity(this, getClass());
        // Runs on every creation, so reaching this screen always signs the current user out first.
        User.me().logout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        // Both conditions must hold for the guide to be skipped; a logged-in user without that id
        // stays on this screen.
        if (User.me().isLogin() && !StringUtils.isEmpty(User.me().getSheQunStudentId())) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
        }


    }


}
