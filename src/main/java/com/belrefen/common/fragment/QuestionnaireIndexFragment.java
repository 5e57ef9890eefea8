/*
 * Shows an entry page where a questionnaire unlocks a set of past papers. One of two panels is
 * visible: the initial panel with the questionnaire button, or the finish panel with the paper
 * button. onInit picks the panel from a stored flag, and a successful state request switches it.
 * The questionnaire button records a start time before it opens the web page. onResume uses that
 * time to decide whether to send the state request, and onTaskBack shows the finish panel and
 * saves the flag when the request succeeds.
 */
package com.belrefen.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DateUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.request.ActStateRequest;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.TikuActivity;
import com.ixberix.tiku.zqcy.WebViewActivity;

/**
 * 问卷调查入口(题库)
 */
public class QuestionnaireIndexFragment extends BaseFragment2 implements TaskCallback {

    Unbinder unbinder;

    @BindView(R.id.initial_iv_snippet_1)
    ImageView mInitialIvSnippet1;
    @BindView(R.id.initial_tv_1)
    TextView mInitialTv1;
    @BindView(R.id.initial_tv_2)
    TextView mInitialTv2;
    @BindView(R.id.initial_iv_snippet_2)
    ImageView mInitialIvSnippet2;
    @BindView(R.id.initial_tv_subscribe)
    TextView mInitialTvSubscribe;
    @BindView(R.id.initial_iv_snippet_3)
    ImageView mInitialIvSnippet3;
    @BindView(R.id.btn_2_questionnaire)
    Button mBtn2Questionnaire;
    @BindView(R.id.rl_initial)
    RelativeLayout mRlInitial;
    @BindView(R.id.finish_iv_snippet_1)
    ImageView mFinishIvSnippet1;
    @BindView(R.id.finish_tv_1)
    TextView mFinishTv1;
    @BindView(R.id.finish_tv_2)
    TextView mFinishTv2;
    @BindView(R.id.finish_iv_snippet_2)
    ImageView mFinishIvSnippet2;
    @BindView(R.id.btn_2_paper)
    Button mBtn2Paper;
    @BindView(R.id.finish_iv_snippet_4)
    ImageView mFinishIvSnippet4;
    @BindView(com.belrefen.common.R.id.rl_finish)
    RelativeLayout mRlFinish;

    /**
     * Read from the launching intent's "questionnaire_url" extra in onInit; it is null when that
     * extra is absent.
     */
    private String questionnaireUrl;
    /**
     * Seconds when the questionnaire page was opened. 0 means no visit is pending, and onResume
     * resets it to 0 once the state request is sent.
     */
    private long startTime;
    private long resumeTime;
    private ActStateRequest stateRequest;

    @Override
    protected int getBody() {
        return R.layout.layout_questionnaire_index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.pay.R.id.gen_btn_topleft:
                CommonUtils.hideKeyboard(mActivity);
                finish();
                break;
            case R.id.btn_2_questionnaire:
                // Logged-in users go to the questionnaire. Other users go to phone binding when
                // they have a SheQun student id but still need a phone, and to login otherwise.
                if (User.me().isLogin()) {
                    startTime = DateUtils.nowSeconds();
                    WebViewActivity.launchUrl(questionnaireUrl, mActivity);
                } else {
                    String sheQunStudentId = User.me().getSheQunStudentId();
                    if (!CommonUtils.isBlank(sheQunStudentId) && User.me().needBindPhone()) {
                        ARouterHelper.navigate("/bind_phone/activity");
                    } else {
                        ARouterHelper.navigateToLogin();
                    }
                }
                break;
            case R.id.btn_2_paper:
                // Opens the question bank with code 3 and exam id 3; "zhenti" selects tab index 0,
                // then this page closes.
                openTikuTab((short) 3, 3, "zhenti", mActivity);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after super has created the view, because each bound field is looked up
        // among that view's children.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field, so the fragment stops holding views once its view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void onInit() {
        addBackImage();
        questionnaireUrl = mActivity.getIntent().getStringExtra("questionnaire_url");
        setTitle(getString(R.string.questionnaire_index_title_str));
        mBtn2Paper.setOnClickListener(this);
        mBtn2Questionnaire.setOnClickListener(this);

        // A flag saved by an earlier successful request skips straight to the finish panel.
        if (UserPreferences.getisShareActivity(mActivity)) {
            mRlInitial.setVisibility(View.GONE);
            mRlFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = DateUtils.nowSeconds();

        // Being away more than 15 seconds counts as completing the questionnaire. Opened at 1000
        // and resumed at 1020 gives 20 and sends request 532. Resumed at 1010 gives 10, shows the
        // toast and keeps startTime, so a later resume can still qualify. Exactly 15 is not
        // enough. startTime is cleared first so only one request is sent per visit.
        if (startTime > 0 && resumeTime - startTime > 15) {
            startTime = 0;
            stateRequest = new ActStateRequest(this, (short) 532, "setState");
            stateRequest.start();
            showProgressDialog();
        } else if (startTime > 0) {
            toast("完成问卷才可以领取真题哦~");
        }
    }

    @Override
    public void onTaskBack(short taskID) {
        // The task id holds the request code in its low 12 bits and flags in bits 12 to 14. For
        // example, 8724 splits into code 532 and flags 8192, which is not treated as success. The
        // progress dialog is hidden whatever the result.
        short code = StatusJsonRequest.extractCode(taskID);
        short flags = StatusJsonRequest.extractFlags(taskID);
        hideProgressDialog();
        if (code == 532 && flags == 0) {
            toast("获取真题成功");
            mRlInitial.setVisibility(View.GONE);
            mRlFinish.setVisibility(View.VISIBLE);
            UserPreferences.saveIsShareActivity(mActivity, true);
        }
    }


    /**
     * 打开题库
     */
    private void openTikuTab(short code, int tab, String fromStr, Activity mActivity) {
        // A tab of 0 or less leaves ExamHolder's examId unchanged. Any fromStr other than "zhenti"
        // selects tab index 1, and fromStr also names the statistics event.
        if (tab > 0) {
            ExamHolder.getInstance().examId = tab;
        }
        Intent intent = new Intent();
        intent.putExtra("tab_index", fromStr.equals("zhenti") ? 0 : 1);
        TikuActivity.startWithIntent(mActivity, code, intent);
        StatisticsUtil.onEvent(mActivity, fromStr);
    }
}
