/*
 * Handles taps on Umeng push notifications. If the app process is already running, launchApp
 * routes the message straight to a screen chosen from its extras. Otherwise the default launch
 * runs and the message is stored in HomeDataHolder. URL notifications open WebViewActivity, and
 * custom actions and activity opens do nothing.
 */
package com.ixberix.tiku.zqcy.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.zqcy.TikuActivity;
import com.ixberix.tiku.zqcy.WebViewActivity;
import com.ixberix.tiku.zqcy.ZhiboActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        if (CommonUtils.isAppRunning(context, "com.ixberix.tiku.zqcy")) {
            routeMessage(context, uMessage);
        } else {
            super.launchApp(context, uMessage);
            // routeMessage is not called in this branch; the message is only stored for code
            // elsewhere to read.
            HomeDataHolder.getInstance().pushMessage = uMessage;
        }
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {

    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        String url = uMessage.url;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // NEW_TASK is needed because the context passed here need not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The "t" extra is a numeric screen code. If a message has no "t", or its "t" is not all
     * digits, no screen starts. Every case except 14 sets the target on mIntent and falls through
     * to the single startActivity at the end.
     */
    private void routeMessage(Context c, UMessage msg) {
        Intent mIntent = new Intent();
        // EXCLUDE_FROM_RECENTS keeps the task opened from the notification out of the recent-apps
        // list.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Map<String, String> extras = msg.extra;
        if (extras.containsKey("t")) {
            String t = extras.get("t");
            // Checking digits first keeps Integer.parseInt from getting non-numeric text.
            if (!CommonUtils.isDigits(t)) {
                return;
            }
            int tab = Integer.parseInt(t);
            switch (tab) {
                case 2:
                    mIntent.setClass(c, WebViewActivity.class);
                    // Code 2 opens the "u" extra in the web view.
                    mIntent.putExtra("url", extras.get("u"));
                    break;
                case 13:
                    // Code 13 needs a numeric "liveId"; without one, no screen starts.
                    if (extras.containsKey("liveId") && CommonUtils.isDigits(extras.get("liveId"))) {
                        Zhibo zhibo = new Zhibo();
                        zhibo.id = Long.parseLong(extras.get("liveId"));
                        // The live id reaches ZhiboActivity through ZhiboDataHolder, and only KEY
                        // 3 travels in the intent.
                        ZhiboDataHolder.getInstance().currentZhibo = zhibo;
                        mIntent.putExtra("KEY", (short) 3);
                        mIntent.setClass(c, ZhiboActivity.class);
                    } else {
                        return;
                    }
                    break;
                case 14:
                    if (!User.me().isLogin()) {
                        // A user who is not logged in goes to the bind-phone screen if a student
                        // id exists and needBindPhone is true; otherwise they go to login.
                        if (!CommonUtils.isEmpty(User.me().getSheQunStudentId()) && User.me().needBindPhone()) {
                            ARouterHelper.navigate("/bind_phone/activity");
                        } else {
                            ARouterHelper.navigateToLogin();
                        }
                    } else {
                        mIntent.putExtra("KEY", (short) 6);
                        c.startActivity(mIntent.setClass(c, ZhiboActivity.class));
                    }
                    // Case 14 starts its own activity, or none, and returns, so the shared
                    // startActivity below is skipped.
                    return;
                default:
                    // Any other number, for example t = "5", opens TikuActivity with KEY 182.
                    mIntent.putExtra("KEY", (short) 182);
                    mIntent.setClass(c, TikuActivity.class);
                    break;
            }

            c.startActivity(mIntent);
        }
    }
}
