/*
 * Asks the user to rate the app in an app market and shows their nickname, avatar,
 * answered-question count and total study time. onInit starts two background tasks whose replies
 * arrive in onTaskBack, keyed by request code: 0x68 for the done count and 0x67 for study time.
 * The rate button starts a comment-status request with code 0x210, and its reply closes the
 * fragment. onClose cancels all three tasks together.
 */
package com.belrefen.home.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.home.request.CommentStatusRequest;
import com.belrefen.option.task.DoneCountTask;
import com.belrefen.option.task.StatisticsTask;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;

public class ToScoreFragment extends BaseFragment implements View.OnClickListener, TaskCallback {

    private TextView nameView, problemsNumView, studyTimeView;
    private ImageView avatarView;
    /**
     * The task fields are read in onTaskBack once their replies arrive; marketTask stays null
     * until the rate button is pressed.
     */
    private StatisticsTask timeTask;
    private DoneCountTask doneTask;
    private CommentStatusRequest marketTask;

    @Override
    protected int getBody() {
        return R.layout.fragment_home_to_score;
    }

    /**
     * Formats seconds using hour and minute suffixes from the string array. For example, 3725
     * gives 1 hour 2 minutes, exactly 3600 gives 1 hour 0 minutes, and 45 gives 0 minutes. Zero or
     * less gives "- -".
     */
    private final String formatLearnTime(long second, Context context) {
        StringBuilder sb = new StringBuilder();
        // suf[0] supplies the hour suffix and suf[1] the minute suffix, so the array needs at
        // least two entries.
        String[] suf = context.getResources().getStringArray(R.array.op_learn_total_time);

        if (second > 0) {
            if (second >= 3600L) {
                sb.append(second / (3600L)).append(suf[0]);
                sb.append(second % 3600L / 60L).append(suf[1]);
            } else {
                sb.append(second / 60L).append(suf[1]);
            }
        } else {
            sb.append("- -");
        }
        return sb.toString();
    }

    private void startTasks() {
        // Each task carries its request code, which onTaskBack reads back with extractCode to tell
        // the replies apart.
        doneTask = new DoneCountTask(this, (short) 0x68);
        doneTask.start();
        timeTask = new StatisticsTask(this, (short) 0x67);
        timeTask.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInit() {
        super.onInit();
        problemsNumView = (TextView) root.findViewById(R.id.mine_tv_do_problems_num);
        studyTimeView = (TextView) root.findViewById(R.id.mine_tv_study_time);
        startTasks();
        nameView = (TextView) root.findViewById(R.id.usernameText);
        avatarView = (ImageView) root.findViewById(R.id.civHead);
        nameView.setText(User.me().getNickname());
        // The default avatar is used both while the image loads and if loading fails.
        Glide.with(this).load(User.me().getAvatar()).placeholder(com.belrefen.pay.R.drawable.ac_default_avatar)
                .error(com.belrefen.pay.R.drawable.ac_default_avatar).into(avatarView);
        ImageView backBtn = (ImageView) root.findViewById(R.id.to_score_back_btn);
        backBtn.setOnClickListener(this);
        root.findViewById(R.id.btn_to_score).setOnClickListener(this);
        root.findViewById(R.id.btn_no_to_score).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_score:
                openMarket();
                break;
            case R.id.to_score_back_btn:
            case R.id.btn_no_to_score:
                finish();
                break;
            default:
                break;
        }

    }

    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The comment-status request starts before startActivity. If no market app can handle
            // the intent, the exception is caught and a toast shown, but the request is already
            // running, so its reply still closes the fragment.
            marketTask = new CommentStatusRequest(2, this, (short) 0x210);
            marketTask.start();
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            toast(R.string.please_to_install_app_market);
        }
    }

    @Override
    public void onTaskBack(short flags) {
        // flags carries both a status and a request code. Status 0 means success; for the two
        // statistics tasks, any other status leaves the views unchanged.
        short status = StatusJsonRequest.extractFlags(flags);
        switch (StatusJsonRequest.extractCode(flags)) {
            case 0x67:
                if (timeTask == null || status != 0) {
                    return;
                }
                // 加上本地尚未上传的学习时长（毫秒转秒）
                int localTotalTime = 0;
                if (StudyRecord.records != null && StudyRecord.records.size() > 0) {
                    for (int i = 0; i < StudyRecord.records.size(); ++i) {
                        // Local records hold milliseconds, and each one is divided separately. For
                        // example, records of 90000 ms and 30500 ms add 90 + 30 = 120 seconds,
                        // because integer division drops each remainder.
                        localTotalTime += StudyRecord.records.get(i).getDuration() / 1000;
                    }
                }
                long tt = timeTask.getTotalTime() + localTotalTime;
                studyTimeView.setText(formatLearnTime(tt, mActivity));
                break;
            case 0x68:
                if (doneTask == null || status != 0) {
                    return;
                }
                problemsNumView.setText(doneTask.getDoneCount() + "");
                break;
            case 0x210:
                // Only a successful reply marks the user as having commented and saves it; the
                // fragment closes either way.
                if (status == 0) {
                    User.me().hadCommectApp = 1;
                    User.me().save(mActivity);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        CommonUtils.cancelAll(timeTask, marketTask, doneTask);
    }

}
