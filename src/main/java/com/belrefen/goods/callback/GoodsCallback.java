/*
 * Receives a parsed Goods, then a completion signal, from GoodsRequest.loadGoods.
 */
package com.belrefen.goods.callback;

import com.belrefen.goods.model.Goods;

public interface GoodsCallback {
    void onGoodsLoaded(Goods goods);

    void onFinished();
}
