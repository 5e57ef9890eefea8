/*
 * Drives the invite-friends screen. onInit styles the header, the rule link and the bank panel,
 * then starts four tasks, each with its own short id. Their results return through onTaskBack,
 * which routes on that id and fills the friend-count, share-times, registered-students and
 * collected-students texts. The rule, link and share actions all need inviteInfo from task 105, so
 * those clicks do nothing until it has loaded. onClose hands all four tasks to
 * CommonUtils.cancelAll.
 */
package com.belrefen.option.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.option.task.CollectStuNumTask;
import com.belrefen.option.task.InviteInfoTask;
import com.belrefen.option.task.RegisterStuNumTask;
import com.belrefen.option.task.ShareTimesTask;
import com.belrefen.option.model.InviteInfo;
import com.belrefen.option.model.StudentInfo;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.OptionActivity;
import com.ixberix.tiku.zqcy.R;
import com.mob.MobSDK;

/**
 * 邀请好友活动界面
 *
 */
public class InviteFriendsDialog extends BaseFragment implements View.OnClickListener, TaskCallback {
    /**
     * The tasks are kept as fields so that onTaskBack can read each result from its task and
     * onClose can cancel all of them.
     */
    private InviteInfoTask inviteInfoTask;
    private RegisterStuNumTask registerStuTask;
    private ShareTimesTask shareTimesTask;
    private CollectStuNumTask collectStuTask;

    @Override
    protected int getBody() {
        return R.layout.op_fm_invite_friends;
    }


    /**
     * Stays null until task 105 returns status 0 with data. Every click action that needs a URL
     * checks it first.
     */
    private InviteInfo inviteInfo;
    private TextView yetInviteNumView, inviteStuNumView, inviteTimeNumView, collectStuNumView;

    @SuppressLint("NewApi")
    @Override
    public void onInit() {
        super.onInit();
        View v = root.findViewById(R.id.op_rl_title);
        v.setOnClickListener(this);
        // Scales the header's height by the given ratio through TitleBarHelper.
        TitleBarHelper.adjustHeightByRatio(mActivity, v, 1.6968325F);

        View btnBack = root.findViewById(R.id.gen_btn_topleft);
        btnBack.setOnClickListener(this);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btnBack.getLayoutParams();
        // Pushes the back button down by a third of the status bar height.
        p.topMargin = this.getStatusBarHeight() / 3;

        v = root.findViewById(R.id.op_tv_invite_rule);
        v.setOnClickListener(this);
        GradientDrawable gd = new GradientDrawable();
        // The radius is 12 dp converted to pixels, so density 3 gives 36 px. The stroke is a fixed
        // 1 px in white.
        gd.setCornerRadius(12 * DisplayUtil.density);
        gd.setStroke(1, getResources().getColor(R.color.white));
        v.setBackgroundDrawable(gd);

        yetInviteNumView = (TextView) root.findViewById(R.id.op_yet_invite_num);
        yetInviteNumView.setOnClickListener(this);

        v = root.findViewById(R.id.op_btn_invite);
        v.setOnClickListener(this);

        v = root.findViewById(R.id.op_invite_bank_group);
        gd = new GradientDrawable();
        // Same pattern with a 3 px stroke in the main colour and a 10 dp radius, which is 30 px at
        // density 3.
        gd.setStroke(3, getResources().getColor(R.color.app_main_color));
        gd.setCornerRadius(DisplayUtil.density * 10);
        v.setBackgroundDrawable(gd);

        inviteStuNumView = (TextView) root.findViewById(R.id.op_tv_invite_stu_num);
        inviteTimeNumView = (TextView) root.findViewById(R.id.op_tv_invite_time_num);
        collectStuNumView = (TextView) root.findViewById(R.id.op_tv_collect_stu_num);


        // Each task gets its own id, which comes back in onTaskBack. All four start together and
        // each result is handled on its own, so none waits for another.
        inviteInfoTask = new InviteInfoTask(this, (short) 105);
        inviteInfoTask.start();

        shareTimesTask = new ShareTimesTask(this, (short) 108);
        shareTimesTask.start();

        registerStuTask = new RegisterStuNumTask(this, (short) 109);
        registerStuTask.start();

        collectStuTask = new CollectStuNumTask(this, (short) 110);
        collectStuTask.start();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Every task started in onInit is passed here for cancellation when the screen closes.
        CommonUtils.cancelAll(inviteInfoTask, registerStuTask, shareTimesTask, collectStuTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title area and the rule link share one action: they open OptionActivity with 579
            // and pass the rule URL under the extra key "inviteUrl".
            case R.id.op_rl_title:
            case R.id.op_tv_invite_rule:
                if (inviteInfo == null || CommonUtils.isBlank(inviteInfo.getRuleUrl())) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("inviteUrl", inviteInfo.getRuleUrl());
                OptionActivity.startWithIntent(mActivity, (short) 579, intent);
                break;
            // The friend-count text opens OptionActivity with 580. It passes the share URL under
            // the same "inviteUrl" key.
            case R.id.op_yet_invite_num:
                if (inviteInfo == null) {
                    return;
                }
                String shareUrl = inviteInfo.getShareUrl();
                if (CommonUtils.isBlank(shareUrl)) {
                    return;
                }
                intent = new Intent();
                intent.putExtra("inviteUrl", shareUrl);
                OptionActivity.startWithIntent(mActivity, (short) 580, intent);
                break;

            case R.id.op_btn_invite:
                shareInvite();
                break;

            case R.id.gen_btn_topleft:
                finish();
                break;
        }
    }

    /**
     * Needs inviteInfo with a non-blank share URL. That one URL becomes the title link, the
     * content link and the site URL of the share.
     */
    private void shareInvite() {
        if (inviteInfo == null) {
            return;
        }

        String shareUrl = inviteInfo.getShareUrl();
        if (CommonUtils.isBlank(shareUrl)) {
            return;
        }
        // MobSDK is initialised right before the share UI is built, on each invite tap that gets
        // past the checks above.
        MobSDK.init(mActivity);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.op_share_title));
        // titleUrl跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(getString(R.string.op_share_content));
        //分享网络图片
        oks.setImageUrl("https://images.example/web/tiku/src/resource/images/home/download_cpa.jpg");
        //分享链接
        oks.setUrl(shareUrl);
        //评论
        oks.setComment("");
        //site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        //siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(mActivity);
        // Recorded right after the share UI is shown, with no check on whether a share actually
        // completes.
        StatisticsUtil.onEvent(mActivity, "inviteFriends");

    }

    @Override
    public void onTaskBack(short taskId) {
        // taskId is split into a code and a status. The code matches the ids given in onInit, and
        // every branch treats a nonzero status as no data.
        short code = StatusJsonRequest.extractCode(taskId);
        short status = StatusJsonRequest.extractFlags(taskId);

        StudentInfo info;
        String string;

        switch (code) {
            case 105:
                // A null task field ends the callback without touching any views.
                if (inviteInfoTask == null) {
                    return;
                }
                if (status != 0) {

                    switch (status) {
                        // Status 8192 logs the user out and finishes the screen, then still toasts
                        // the task's ret text. Any other nonzero status only shows that toast.
                        case 8192:
                            User.me().logout(mActivity);
                            finish();
                            string = inviteInfoTask.ret;
                            break;
                        default:
                            string = inviteInfoTask.ret;
                            break;
                    }
                    toast(string);
                    return;
                }
                inviteInfo = inviteInfoTask.getInviteInfo();
                if (inviteInfo == null) {
                    return;
                }

                // The friend count fills the single format slot in the resource string.
                yetInviteNumView.setText(String.format(getString(R.string.op_hint_invite_friend_num), inviteInfo.getFriendNum()));
                break;
            case 110:
                // A failed result here, and in 108 and 109, is dropped silently with no toast.
                if (collectStuTask == null || status != 0) {
                    return;
                }

                collectStuNumView.setText(String.format(getString(R.string.op_bank_collect_stu_num), collectStuTask.getCollectNum()));
                break;
            case 108:
                if (shareTimesTask == null || status != 0) {
                    return;
                }
                info = shareTimesTask.getStudentInfo();
                if (info == null) {
                    return;
                }
                // The format arguments are the nickname, then the share count.
                inviteTimeNumView.setText(String.format(getString(R.string.op_bank_invite_time_num), info.getNickName(), info.getShareTimes()));
                break;
            case 109:
                if (registerStuTask == null || status != 0) {
                    return;
                }

                info = registerStuTask.getStudentInfo();
                if (info == null) {
                    return;
                }

                // The format arguments are the nickname, then the number of registered students.
                inviteStuNumView.setText(String.format(getString(R.string.op_bank_invite_stu_num), info.getNickName(), info.getRegisterStuNum()));
                break;
        }
    }
}
