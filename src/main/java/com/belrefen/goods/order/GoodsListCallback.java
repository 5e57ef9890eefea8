package com.belrefen.goods.order;

import com.belrefen.goods.model.Goods;

import java.util.List;

/**
 * Receives the student's order goods list; null on failure.
 */
public interface GoodsListCallback {

    void onGoodsListLoaded(List<Goods> list);
}
