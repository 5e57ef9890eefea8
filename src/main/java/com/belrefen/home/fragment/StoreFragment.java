package com.belrefen.home.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.goods.adapter.GoodsListAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.presenter.GoodsDetailPresenter;
import com.belrefen.goods.presenter.GoodsLoadListener;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

/**
 * 商城: the goods of the store column named by the system config.
 */
public class StoreFragment extends BaseFragment implements GoodsLoadListener {

    private GoodsListAdapter adapter;
    private GoodsDetailPresenter presenter;

    @Override
    protected int getBody() {
        return R.layout.home_fm_store;
    }

    @Override
    public void onInit() {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.home_rlv_store);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new GoodsListAdapter(null, null, com.belrefen.course.R.layout.goods_item_charge);
        list.setAdapter(adapter);
        presenter = new GoodsDetailPresenter();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        AppSystemConfig config = HomeDataHolder.getInstance().getSystemConfig();
        if (presenter != null && config != null) {
            presenter.loadGoodsDetail(this, config.getVipSpecialColumnId());
        }
    }

    @Override
    public void onGoodsLoaded(SpecialColumn column, List<Goods> goods) {
        adapter.setSpecialColumn(column);
        adapter.replace(goods);
    }

    @Override
    public void onError(String message) {
        toast(message);
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }
}
