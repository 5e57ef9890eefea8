/*
 * Shows the signed-in user's purchased goods in a pull-to-refresh list. onInit sets up the title,
 * back button and empty-view helper, takes the refresh layout and recycler view from that helper,
 * and starts the first load. loadData shows the refresh spinner and asks the presenter for the
 * list, and the presenter hands the result back through onGoodsListLoaded. That callback stops the
 * spinner, fills the list and switches the empty view on or off. onClose releases the presenter.
 */
package com.belrefen.goods.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.adapter.SpaceItemDecoration;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsListAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.order.GoodsListCallback;
import com.belrefen.goods.order.GoodsListPresenter;

import java.util.List;

/**
 * Description : 我的商品
 */
public class BoughtGoodsFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        GoodsListCallback {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private EmptyViewHelper pageLayout;
    private GoodsListAdapter adapter;

    private GoodsListPresenter presenter;

    /**
     * Creates the presenter on first use and reuses it for every later refresh, so onClose has a
     * single instance to release.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new GoodsListPresenter();
        }
        refreshLayout.startRefresh(getActivity());
        presenter.loadGoodsList(this, 0);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        loadData();
    }

    @Override
    public void onGoodsListLoaded(List<Goods> list) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // The first result builds the decoration, padding, layout manager and adapter once. Later
        // results only replace the adapter's data, so refreshing never stacks a second decoration
        // on the recycler view.
        if (adapter == null) {
            SpaceItemDecoration decoration = new SpaceItemDecoration(8, 2);
            decoration.setLastOffset(0);
            // Sets one density-independent pixel of side padding. For example, a density of 3
            // gives 3 pixels on each side.
            int pad = (int) (DisplayUtil.density * 1f);
            recyclerView.setPadding(pad, 0, pad, 0);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new GoodsListAdapter(null, list, R.layout
                    .goods_item_charge_bought);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replace(list);
        }

        // Reads the count after the adapter has been updated, so an empty or cleared result shows
        // the empty state instead of a blank list.
        if (adapter.getItemCount() < 1) {
            pageLayout.showEmpty(true);
        } else {
            pageLayout.showEmpty(false);
        }
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // The presenter exists only after loadData has run, so release is skipped when no load
        // ever started.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle("我的课程 ");
        addBackImage();

        // This must run before loadData, which calls startRefresh on the refresh layout taken from
        // this helper.
        pageLayout = new EmptyViewHelper();
        pageLayout.init(root);
        refreshLayout = pageLayout.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        recyclerView = pageLayout.getRecyclerView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
