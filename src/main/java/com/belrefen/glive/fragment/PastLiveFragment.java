/*
 * Shows the list of past lives for replay. onInit sets up the empty-state helper and a vertical
 * list, then starts a LiveListPresenter, which reports back through the LiveListView methods;
 * pull-to-refresh reloads it. A row tap, event 0x180, opens that live's replay URL in
 * WebViewActivity2.
 */
package com.belrefen.glive.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.glive.adapter.ReplayListAdapter;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.glive.presenter.LiveListPresenter;
import com.belrefen.glive.presenter.LiveListView;
import com.belrefen.pay.R;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.WebViewActivity2;

import java.util.List;

/**
 * 回放直播
 */
public class PastLiveFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LiveListView, UIEventListener{
    private EmptyViewHelper stateView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReplayListAdapter pastAdapter;
    private LiveListPresenter presenter;

    @Override
    public void clearList() {
        // Unlike showLives, this does not check the adapter for null, so it needs onInit to have
        // run first.
        pastAdapter.clear();

    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int type) {
        if (presenter != null) {
            presenter.load();
        }

    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void showLives(List<LiveBeanNew> lives) {
        // The empty view is hidden only when the adapter exists; then its rows are replaced.
        if (pastAdapter != null) {
            stateView.showEmpty(false);
            pastAdapter.replace(lives);
        }
    }

    @Override
    public void startRefreshAnim() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.startRefresh(getActivity());
        }
    }

    @Override
    public void hideRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }
    @Override
    public void showEmpty() {
        stateView.showEmpty(true);
    }

    @Override
    public void logoutAndRoute() {

    }
    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onInit() {
        super.onInit();
        stateView = new EmptyViewHelper();
        stateView.init(root);
        swipeRefreshLayout = stateView.getRefreshLayout();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(1);
        RecyclerView rv = stateView.getRecyclerView();
        LinearLayoutManager liner = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(liner);
        pastAdapter = new ReplayListAdapter(this,null,com.ixberix.tiku.zqcy.R.layout.glive_item_past_list_new);
        rv.setAdapter(pastAdapter);

        // The presenter is made after the adapter, so showLives already has a list to fill.
        presenter = new LiveListPresenter();
        presenter.setView(this);
        presenter.load();


    }

    @Override
    public void update(short id, Object... objs) {
        switch (id){
            case 0x180:
                if(objs == null){
                    return;
                }
                // Needs the live bean as objs[0]; its backurl is passed as it is to
                // WebViewActivity2.
                if(objs.length > 0){
                    LiveBeanNew liveBeanNew = (LiveBeanNew)objs[0];
                    String backurl = liveBeanNew.getBackurl();
                    WebViewActivity2.launch(backurl,mActivity);
                }

                break;
        }
    }
}
