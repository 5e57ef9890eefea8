/*
 * Loads one goods detail for the user's project with a SpecialColumnGoodsRequest and reports the
 * column and goods list, or an error message, to a GoodsLoadListener. onTaskBack splits the result
 * code with SpecialColumnListRequest's helpers and acts only on code 1. Every listener call is
 * null-checked, so a result arriving after release is dropped.
 */
package com.belrefen.goods.presenter;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.request.OrderListRequest;
import com.belrefen.goods.request.SpecialColumnGoodsRequest;
import com.belrefen.goods.request.SpecialColumnListRequest;
import com.belrefen.util.callback.TaskCallback;

public class GoodsDetailPresenter implements TaskCallback {

    private GoodsLoadListener api;
    private SpecialColumnGoodsRequest detailTask;
    private OrderListRequest catalogTask;


    public void release() {
        CommonUtils.cancelAll(detailTask);
        CommonUtils.cancelAll(catalogTask);
        api = null;
    }

    /**
     * The listener is replaced even when null, and any earlier detail request is cancelled before
     * the new one starts.
     */
    public void loadGoodsDetail(GoodsLoadListener view, long goodsId) {
        api = view;
        if (detailTask != null) {
            detailTask.cancel();
        }
        // The goods id is sent as decimal text, e.g. 42 becomes "42", with an empty second
        // argument.
        detailTask = new SpecialColumnGoodsRequest(this, User.me().getProjectId(), "", goodsId + "");
        detailTask.execute();
    }

    @Override
    public void onTaskBack(short what) {

        final short code = SpecialColumnListRequest.extractCode(what);
        final short flags = SpecialColumnListRequest.extractFlags(what);

        switch (code) {
            case 1:
                if (detailTask == null) {
                    return;
                }
                // A nonzero flag reports only the request's message; no goods are delivered.
                if (flags != 0) {
                    if (api != null) {
                        api.onError(detailTask.message);
                    }
                    return;
                }
                if (api != null) {
                    api.onGoodsLoaded(detailTask.getColumn() ,detailTask.getGoodsList() );
                }
                break;


        }
    }
}
