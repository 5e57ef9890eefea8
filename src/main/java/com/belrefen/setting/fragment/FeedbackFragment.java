/*
 * Feedback chat screen: a list seeded with a local welcome message and filled from server history,
 * plus a text box whose send button submits new feedback. Loading and submitting run as tasks that
 * call back into onTaskBack, which tells them apart by task id. On success the shared communicates
 * list is changed in place and the adapter is notified. A submitted message is added to the list
 * locally only after the server returns code 100.
 */
package com.belrefen.setting.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.KeyboardHelper;
import com.belrefen.setting.adapter.FeedbackAdapter;
import com.belrefen.setting.model.Communicate;
import com.belrefen.setting.task.FeedbackListTask;
import com.belrefen.setting.task.FeedbackSubmitTask;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackFragment extends BaseFragment2
        implements
        TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        TaskCallback {

    /**
     * 处理列表的任务id
     */
    private final short loadTaskId = 10;
    /**
     * 提交反馈
     */
    private final short submitTaskId = 11;
    private SwipeRefreshLayout refreshLayout;
    private EditText inputEdit;
    private ListView listView;
    private FeedbackAdapter feedbackAdapter;
    private FeedbackListTask loadTask;
    private FeedbackSubmitTask submitTask;
    private TextView sendButton;
    /**
     * Holds the last trimmed text sent. addUserMessage reads it only after the submit callback, so
     * it must not change in between.
     */
    private String content;
    /**
     * The page to request next, starting at 1. It goes up only after a non-empty page arrives.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this same list instance, so after onInit it is cleared and refilled, never
     * replaced.
     */
    private List<Communicate> communicates;

    @Override
    protected
    @LayoutRes
    int getBody() {
        return R.layout.feedback_fm_body;
    }

    /**
     * Cancels any running load task before starting a new one for the current pageNo.
     */
    private void loadFeedback() {
        refreshLayout.showLoading(mActivity);
        if (null != loadTask)
            loadTask.cancel();
        loadTask = new FeedbackListTask(this, loadTaskId, pageNo);
        loadTask.start();
    }

    /**
     * Uses the same cancel-and-replace pattern as loading. onTaskBack hides the progress dialog.
     */
    private void submitFeedback(final String content) {
        showProgressDialog();
        if (null != submitTask)
            submitTask.cancel();
        submitTask = new FeedbackSubmitTask(mActivity, content, this, submitTaskId);
        submitTask.start();
    }

    /**
     * The first call creates the list. Later calls clear the existing instance, which keeps the
     * adapter's reference valid.
     */
    private void addWelcomeMessage() {
        if (null == communicates) {
            communicates = new ArrayList<>();
        } else {
            communicates.clear();
        }
        Communicate tmp = new Communicate();
        tmp.setItemType("4");
        tmp.setMyContent(getResources().getString(R.string.st_fb_defaultback));
        communicates.add(tmp);
    }

    /**
     * The time is stored in seconds; for example, 1700000000123 ms becomes 1700000000. The input
     * box is cleared once the message is added.
     */
    private void addUserMessage() {
        Communicate tmp = new Communicate();
        tmp.setItemType("1");
        tmp.setUserContent(content);
        tmp.setsTime(System.currentTimeMillis() / 1000);
        communicates.add(tmp);
        inputEdit.setText("");
    }

    @Override
    public void onRefresh(final SwipeRefreshLayout view, final int direction) {
        // A refresh always restarts at page 1, and that page's result then rebuilds the list.
        pageNo = 1;
        loadFeedback();
    }

    @Override
    public void afterTextChanged(final Editable arg0) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case com.belrefen.pay.R.id.gen_btn_topleft:
                CommonUtils.hideKeyboard(mActivity);
                mActivity.finish();
                break;
            case com.belrefen.pay.R.id.btn_send:
                // Sending is refused with a toast while a load is in progress.
                if (refreshLayout.isLoading()) {
                    toast(R.string.st_send_wait);
                    return;
                }
                CommonUtils.hideKeyboard(mActivity);
                // Input made only of spaces still enables the button, and it is submitted as an
                // empty string after trimming.
                content = inputEdit.getText().toString().trim();
                submitFeedback(content);
                break;

        }
    }

    @Override
    public void onClose() {
        // Either reference may be null here, because onTaskBack clears each task when it finishes.
        CommonUtils.cancelAll(loadTask, submitTask);
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getResources().getString(R.string.st_feedback));

        KeyboardHelper.attach(getActivity());

        // The welcome message has to be in the list before the adapter is built, since the adapter
        // is given this list.
        addWelcomeMessage();
        listView = (ListView) root.findViewById(R.id.lv_communicate);
        feedbackAdapter = new FeedbackAdapter(communicates);
        listView.setAdapter(feedbackAdapter);
        listView.setOnItemClickListener(this);
        inputEdit = (EditText) root.findViewById(R.id.edt_context);
        sendButton = (TextView) root.findViewById(com.belrefen.pay.R.id.btn_send);
        // The button stays disabled until onTextChanged sees text.
        sendButton.setEnabled(false);
        inputEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);

        GradientDrawable drawableNormal = new GradientDrawable();
        // The corner radius is 8 scaled by screen density; for example, density 2.0 gives 16 px.
        drawableNormal.setCornerRadius((int) (8 * DisplayUtil.density));
        drawableNormal.setStroke(1, getResources().getColor(com.belrefen.pay.R.color.gen_disable));
        inputEdit.setBackgroundDrawable(drawableNormal);
        inputEdit.requestFocus();
        inputEdit.addTextChangedListener(this);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        // The first page loads as soon as the screen is set up.
        loadFeedback();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        CommonUtils.hideKeyboard(mActivity);
    }

    @Override
    public void onTaskBack(short taskid) {
        // A callback that arrives after the fragment has lost its activity is ignored.
        if (null == mActivity)
            return;
        // Raw ids are normalised by extractCode before being matched against 10 and 11.
        switch (StatusJsonRequest.extractCode(taskid)) {
            case loadTaskId:
                refreshLayout.setRefreshing(false);
                // Only code 100 is handled. An empty page with code 100 shows the server message
                // and leaves pageNo unchanged.
                if (loadTask.getCode() == 100) {
                    List<Communicate> comms = loadTask.communicates;
                    if (comms == null || comms.size() == 0) {
                        toast(loadTask.getMessage());
                    } else {
                        // On page 1 the list is rebuilt from the welcome message before the page
                        // is appended, so refreshing does not duplicate earlier items.
                        if (pageNo == 1)
                            addWelcomeMessage();
                        communicates.addAll(comms);
                        feedbackAdapter.notifyDataSetChanged();
                        pageNo++;
                    }
                }
                // Clearing the reference marks that no load task is running.
                loadTask = null;
                break;
            case submitTaskId:
                if (submitTask.getCode() == 100) {
                    addUserMessage();
                    feedbackAdapter.notifyDataSetChanged();
                    // Scrolls to the newly added last row.
                    listView.setSelection(feedbackAdapter.getCount() - 1);
                } else {
                    toast(submitTask.getMessage());
                }
                submitTask = null;
                break;
        }
        // Runs for both ids and closes the dialog that submitFeedback opened.
        hideProgressDialog();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // The button is enabled whenever the text is non-empty, including when it is only
        // whitespace.
        if (s.length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

}
