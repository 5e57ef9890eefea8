package com.belrefen.tiku.practice;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.tiku.request.TestReportRequest;
import com.belrefen.util.callback.TaskCallback;

/**
 * The report of a submitted paper (record ExamHolder.totalScore / duration): loads it, then hands
 * it to the report screen (key 106) in its place.
 */
public class ExamPaperFragment extends BaseFragment implements TaskCallback {
    private TestReportRequest reportTask;

    @Override
    protected int getBody() {
        return 0;
    }

    @Override
    public void onInit() {
        showProgressDialog();
        reportTask = new TestReportRequest(this, (short) 1, ExamHolder.getInstance().totalScore, ExamHolder.getInstance().duration);
        reportTask.start();
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (reportTask.status != 100) {
            if (reportTask.errorMessage != null) {
                toast(reportTask.errorMessage);
            } else {
                toast(R.string.gen_network_error);
            }
            finish();
            return;
        }
        ExamHolder holder = ExamHolder.getInstance();
        holder.wrongQuestions = reportTask.questions;
        holder.favoriteQuestions = reportTask.wrongQuestions;
        holder.shareInfo = new ShareInfo(reportTask.shareName, reportTask.title, reportTask.shareUrl);
        ExamHolder.lastCode = 106;
        sendUIEvent((short) 5);
        finish();
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(reportTask);
    }
}
