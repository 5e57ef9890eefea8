/*
 * Shows the current student's system notifications in a paged list. It supports pull-to-refresh,
 * load-more, deleting one item, clearing all, and marking an item read when it is opened. Each
 * request posts a parameter map naming a uri and service to the galaxy base URL and is bound to
 * the activity lifecycle. loadMessages, deleteMessage and onRefresh share mPage and mMessages. A
 * refresh resets to page 1 and clears the list, and a load-more appends the next page. mPage steps
 * back when a later page fails or comes back empty.
 */
package com.ixberix.tiku.zqcy.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.adapter.MessageAdapter;
import com.belrefen.account.api.CommonApi;
import com.belrefen.account.model.MessageNotificationBean;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.ui.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.ixberix.tiku.zqcy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/mine/system_message")
public class MessageNotificationActivity extends BaseTitleBarActivity implements MessageAdapter.ItemListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_message_notification)
    RecyclerView mRvMessageNotification;

    @BindView(R.id.iv_no_message)
    ImageView mIvNoMessage;

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSrlRefresh;

    private MessageAdapter mAdapter;
    /**
     * The adapter shows this list. It becomes null after clear-all, and the next non-empty load
     * creates a new one.
     */
    private List<MessageNotificationBean.ListBean> mMessages = new ArrayList<>();
    private int mPage = 1;
    /**
     * Sent as "type" with every request and never changed in this class.
     */
    private Object mType = 0;

    protected void initData() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_notification;
    }

    @Override
    protected void initContent() {
        CommonUtils.setLightStatusBar(this);
        setTitle("系统通知");
        createBackButton();
        initListeners();
        // initRecyclerView must run before loadMessages, because loadMessages calls
        // mAdapter.setItems.
        initRecyclerView();
        loadMessages();
    }

    private void onClearClicked(View v) {
        // An id of -1 deletes all notifications
        deleteMessage(-1);
    }

    /**
     * On success after clear-all (msgId -1), the list is dropped and the empty image shown. For a
     * single id, mMessages is left as it is, and the empty image shows only if the list already
     * holds nothing.
     */
    private void deleteMessage(int msgId) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("uri", "v1/message/notification/delete");
        param.put("service", "milano");
        param.put("sid_to", "uid");
        param.put("student_id", User.me().getSheQunStudentId());
        param.put("type", mType);
        param.put("id", msgId);
        HttpManager.getInstance()
                .buildRetrofit(ApiUrls.galaxyBaseUrl())
                .createService(CommonApi.class)
                .postCommonValue(param)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(Integer data) {
                        showMessage("删除成功");
                        if (msgId == -1) {
                            // A null list counts as empty in the check below, so null is what
                            // setItems receives.
                            mMessages = null;
                        }
                        if (mMessages == null || mMessages.size() == 0) {
                            mAdapter.setItems(mMessages);
                            mIvNoMessage.setVisibility(View.VISIBLE);
                        } else {
                            mIvNoMessage.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void initRecyclerView() {
        mRvMessageNotification.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows.
        mRvMessageNotification.addItemDecoration(new DividerItemDecoration(this, 1));
        mAdapter = new MessageAdapter(mMessages);
        mRvMessageNotification.setAdapter(mAdapter);
        // Row taps arrive back here as onItemDeleted and onItemOpened.
        mAdapter.setItemListener(this);
    }

    @Override
    public void onItemDeleted(int msgId) {
        deleteMessage(msgId);
    }

    @Override
    public void onItemOpened(int msgId, String url) {
        // The web view opens before the read request is sent. The response is ignored and only
        // failures are shown.
        ARouterHelper.openWebView(url);
        Map<String, Object> param = new ArrayMap<>();
        param.put("uri", "v1/message/notification/read");
        param.put("service", "milano");
        param.put("sid_to", "uid");
        param.put("student_id", User.me().getSheQunStudentId());
        param.put("type", mType);
        param.put("id", msgId);
        HttpManager.getInstance()
                .buildRetrofit(ApiUrls.galaxyBaseUrl())
                .createService(CommonApi.class)
                .postCommonStatus(param)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(Integer data) {

                    }
                });

    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int direction) {
        // Direction 1 reloads from page 1 and direction 2 asks for the next page. Any other value
        // reloads the current page.
        if (direction == 1) {
            mPage = 1;
        } else if (direction == 2) {
            // mPage advances before the request is sent and is stepped back on failure or on an
            // empty page.
            mPage++;
        }
        loadMessages();
    }

    public void initListeners() {
        TextView tvRight = (TextView) createTextView("清空");
        tvRight.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
        // Tapping this title-bar text clears all notifications through deleteMessage(-1).
        tvRight.setOnClickListener(v -> onClearClicked(v));
        mSrlRefresh.setOnRefreshListener(this);
    }

    public void loadMessages() {
        showProgress();
        // Page 1 starts from an empty list, so a refresh replaces the rows rather than appending
        // to them. The null check covers the state after clear-all.
        if (mPage == 1 && mMessages != null) {
            mMessages.clear();
            mAdapter.setItems(mMessages);
        }
        Map<String, Object> param = new ArrayMap<>();
        param.put("uri", "v1/message/list");
        param.put("service", "milano");
        param.put("sid_to", "uid");
        param.put("student_id", User.me().getSheQunStudentId());
        param.put("project_id", User.me().getProjectId());
        param.put("type", mType);
        param.put("page", mPage);
        HttpManager.getInstance()
                .buildRetrofit(ApiUrls.galaxyBaseUrl())
                .createService(CommonApi.class)
                .getCommonMessages(param)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<MessageNotificationBean>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        hideProgress();
                        showMessage(msg);
                        // Example: a load-more moved mPage from 2 to 3. On failure it returns to
                        // 2, so the next load-more asks for page 3 again.
                        if (mPage > 1) {
                            mPage--;
                        }
                        if (mSrlRefresh != null && mSrlRefresh.isRefreshing()) {
                            mSrlRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onSuccess(MessageNotificationBean data) {
                        hideProgress();
                        if (mSrlRefresh != null && mSrlRefresh.isRefreshing()) {
                            mSrlRefresh.setRefreshing(false);
                        }
                        // An empty page after the first means everything has loaded, so a toast
                        // shows and mPage steps back. An empty first page shows the empty image
                        // instead.
                        if (data == null || data.getList() == null || data.getList().size() <= 0) {
                            if (mPage > 1) {
                                showMessage("已经全部加载完成");
                                mPage--;
                            } else {
                                mIvNoMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mIvNoMessage.setVisibility(View.GONE);
                            if (mMessages == null) {
                                mMessages = new ArrayList<>();
                            }
                            // Each page is appended to the list. For page 1 the list was already
                            // cleared in loadMessages before the request.
                            mMessages.addAll(data.getList());
                            mAdapter.setItems(mMessages);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseResources() {
    }
}
