/*
 * Lists the goods of one special column in a two-column grid, with pull-to-refresh, a skeleton
 * placeholder and an empty state. onInit reads the column id from the host intent, builds the
 * views through EmptyViewHelper, shows the skeleton and calls loadData. GoodsDetailPresenter
 * answers through onGoodsLoaded or onError, and each pull-to-refresh runs loadData again. The
 * placeholder title is replaced by the column's name once a column arrives.
 */
package com.belrefen.goods.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.belrefen.common.adapter.SpaceItemDecoration;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsListAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.presenter.GoodsDetailPresenter;
import com.belrefen.goods.presenter.GoodsLoadListener;

import java.util.List;

public class SpecialColumnFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, GoodsLoadListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * 关于提示信息的操作
     **/
    private EmptyViewHelper statusLayout;
    /**
     * 列表相关
     **/
    private RecyclerView recyclerView;

    /**
     * 专题ID
     **/
    private long specialColumnId;
    private GoodsListAdapter adapter;
    private SkeletonScreen skeletonScreen;

    /**
     * Created on the first load, reused for every refresh, and released in onClose.
     */
    private GoodsDetailPresenter presenter;

    /**
     * Attaches the refresh layout to the activity before each load, then asks the presenter for
     * this column's goods with this fragment as the listener.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new GoodsDetailPresenter();
        }
        refreshLayout.attach(getActivity());
        presenter.loadGoodsDetail(this, specialColumnId);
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
    public void onRefresh(SwipeRefreshLayout group, int refresh) {
        loadData();
    }

    /**
     * Stops the refresh spinner first, whatever the result. A null column shows the empty view.
     * Otherwise the list replaces the adapter contents, the adapter receives the column, and the
     * empty view shows only when the adapter holds no items.
     */
    @Override
    public void onGoodsLoaded(SpecialColumn column, List<Goods> list) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (null == column) {
            skeletonScreen.hide();
            statusLayout.showEmpty(true);
            return;
        }

        setTitle(column.getName());

        if (adapter == null) {
            SpaceItemDecoration decoration = new SpaceItemDecoration(8,2);
            decoration.setLastOffset(0);
            int padding = (int) (12 * DisplayUtil.density);
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.removeItemDecoration(decoration);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new GoodsListAdapter(null, null, R.layout.goods_item_charge);
            recyclerView.setAdapter(adapter);
        }
        adapter.replace(list);
        skeletonScreen.hide();
        adapter.setSpecialColumn(column);
        if (adapter.getItemCount() < 1) {
            statusLayout.showEmpty(true);
        } else {
            statusLayout.showEmpty(false);
        }

    }

    /**
     * Leaves any items already shown in place and only clears the skeleton and the spinner.
     */
    @Override
    public void onError(String error) {
        toast(error);
        skeletonScreen.hide();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle("课程超市");
        addBackImage();

        // A missing or non-positive id extra (it defaults to 0) finishes the screen before any
        // view is set up, so no load starts.
        specialColumnId = getActivity().getIntent().getLongExtra("id", 0);
        if (specialColumnId < 1) {
            finish();
            return;
        }

        statusLayout = new EmptyViewHelper();
        statusLayout.init(root);
        refreshLayout = statusLayout.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        recyclerView = statusLayout.getRecyclerView();
        SpaceItemDecoration decoration = new SpaceItemDecoration(8,2);
        decoration.setLastOffset(0);
        // Twelve times DisplayUtil.density, truncated to an int; for example, a density of 2.75
        // gives 33 px of padding on each side.
        int padding = (int) (12 * DisplayUtil.density);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new GoodsListAdapter(null, null, R.layout.goods_item_charge);
        recyclerView.setAdapter(adapter);

        // Shows placeholder rows from item_skeleton_news in place of the real adapter until
        // onGoodsLoaded or onError calls hide.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton_news)
                .show();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
