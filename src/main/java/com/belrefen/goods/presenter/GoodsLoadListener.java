package com.belrefen.goods.presenter;

import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;

import java.util.List;

/**
 * Receives a special column with its goods from GoodsDetailPresenter.
 */
public interface GoodsLoadListener {

    void onGoodsLoaded(SpecialColumn column, List<Goods> list);

    void onError(String message);
}
