/*
 * Hosts the live-class screens as fragments chosen by a short key and carries out the UI events
 * those fragments raise. launch starts it with the key as an intent extra, and createFragment maps
 * a key to a fragment; the replay key first copies the exam module's temporary VIP live class into
 * ZhiboDataHolder.currentZhibo. update reads that shared current class to enter a room, play it
 * full screen, or build and submit an order kept in pendingOrder. onEvent later pays that order or
 * closes the dialog.
 */
package com.ixberix.tiku.zqcy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.glive.fragment.GliveFragment;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.order.logic.OrderManager;
import com.belrefen.pay.model.Order;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.VipZhibo;
import com.belrefen.util.play.PlayListManager;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.ui.ZhiboChatFragment;
import com.belrefen.zhibo.ui.ZhiboPlayFragment;
import com.belrefen.zhibo.ui.ZhiboReplayFragment;
import com.xiaoneng.chat.ChatLauncher;

/**
 * 直播主界面
 *
 */
public final class ZhiboActivity extends AbsFragmentActivity implements UIEventListener, CategoryBarListener {


    /**
     * Order built by event 6 and kept so that event 171 in onEvent can pay it; null until then.
     */
    private Order pendingOrder;


    /**
     * Converts the temporary VipZhibo into a Zhibo field by field and makes it the shared current
     * class; with no VIP class present, the current one is left as it is.
     */
    private void attachFragment() {

        VipZhibo oriZhibo = ExamHolder.getTempInstance().vipLive;
        if (oriZhibo != null) {
            Zhibo zhibo = new Zhibo();

            zhibo.roomState = oriZhibo.status;
            zhibo.startTime = oriZhibo.startTime;
            zhibo.endTime = oriZhibo.endTime;
            zhibo.tName = oriZhibo.teacherName;
            zhibo.title = oriZhibo.title;
            zhibo.id = oriZhibo.id;
            zhibo.imgUrl = oriZhibo.urlImg;
            zhibo.project = oriZhibo.project;
            zhibo.subject = oriZhibo.subject;
            zhibo.summary = oriZhibo.summary;
            zhibo.videoID = oriZhibo.videoID;
            zhibo.isZhanshi = oriZhibo.isZhanshi;
            zhibo.countInlive = oriZhibo.countInlive;
            zhibo.isNeedPay = oriZhibo.needPay;
            zhibo.price = oriZhibo.price;
            zhibo.isBuy = oriZhibo.hasBuy;
            zhibo.isSeries = oriZhibo.isSeries;

            ZhiboDataHolder.getInstance().currentZhibo = zhibo;
        }


    }

    // 直播主界面
    public static final void launch(Context context, short key) {
        Intent intent = new Intent();
        intent.putExtra("KEY", key);
        intent.setClass(context, ZhiboActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment(short key) {
        // Keys 4 and 6 share one fragment type; any other unlisted key yields null.
        switch (key) {
            case 1:
                return new ZhiboPlayFragment();
            case 3:
                // The replay fragment needs the current class set before it is created, so the
                // copy runs first.
                attachFragment();
                return new ZhiboReplayFragment();
            case 5:
                return new ZhiboChatFragment();
            case 4:
            case 6:
                return new GliveFragment();

            default:
                return null;
        }
    }

    @Override
    public final void update(short event, Object... obj) {
        switch (event) {
            case 4:// 退出登录并跳转登录页
                User.me().logout(this);
                ARouterHelper.navigateToLogin();
                break;

            case 1:
                Zhibo zhibo = ZhiboDataHolder.getInstance().currentZhibo;
                if (zhibo != null) {
                    // Room ids above 1000 go to GenseeLiveActivity; e.g. 1001 opens there, while
                    // 1000 or 0 takes the ordinary path below.
                    if (zhibo.roomGenessId > 1000) {
                        GenseeLiveActivity.startActivity(zhibo.roomGenessId, this);
                    } else {// 普通直播
                        if (!User.me().isLogin()) {// 未登录
                            ARouterHelper.navigateToLogin();
                            return;
                        }
                        // The pending address is cleared before the launch so it is used once; a
                        // second entry finds null.
                        String url = ZhiboDataHolder.getInstance().pendingUrl;
                        ZhiboDataHolder.getInstance().pendingUrl = null;
                        WebViewActivity.launchWithType(url, this);
                    }
                }

                break;
            case 2:
                zhibo = ZhiboDataHolder.getInstance().currentZhibo;

                if (zhibo != null) {
                    PlayListManager.getInstance().setCurrentZhibo(zhibo);
                    PlayerManager.getInstance().playMode = 1;
                    FullScreenMediaActivity.start((short) 0, this);// 全屏显示视屏
                }
                break;
            case 3:
                // Restarts this activity with the holder's typeCode as its key.
                launch(this, ZhiboDataHolder.typeCode);
                break;
            case 5:
                CustomDialogActivity.startDialog(this, (short) 20);
                break;
            case 9:
                ChatLauncher.launchChat(this, "Android_\u76f4\u64ad\u95f4");
                break;
            case 6:// 与服务器交互获取订单信息
                zhibo = ZhiboDataHolder.getInstance().currentZhibo;
                if (zhibo != null) {
                    pendingOrder = new Order();
                    pendingOrder.type = 1;
                    pendingOrder.title = zhibo.title;
                    pendingOrder.infoId = zhibo.id;
                    pendingOrder.payPrice = zhibo.price;

                    pendingOrder.userName = User.me().getNickname();
                    pendingOrder.userPhone = User.me().getPhone();
                    // subjectId must hold a decimal integer, or parseInt throws
                    // NumberFormatException before the waiting dialog appears.
                    pendingOrder.subjectId = Integer.parseInt(zhibo.subjectId);
                    CustDialogActivity.showWaiting(this, 0);
                    // This activity is passed as the receiver for the submission result.
                    OrderManager.getInstance().submitOrder(pendingOrder, this);// 提交生成订单
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onEvent(View v, int event) {

        switch (event) {
            case 171:// 支付订单
                // Paying needs the order from event 6; without one the event is ignored.
                if (pendingOrder != null) {
                    OrderManager.pay(pendingOrder, this, false);
                }
                break;
            case 170:// 关闭弹窗
                CustDialogActivity.dismissCurrent();
                break;
        }

    }

}
