/*
 * Starts a GoodsListTask for the given status and hands the result to a GoodsListCallback through
 * onTaskBack. The task's short code packs a task id and flags, split by the task's helpers. A
 * nonzero flag is reported as a null list. release drops the callback and cancels the task, so a
 * late result is ignored.
 */
package com.belrefen.goods.order;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.order.task.GoodsListTask;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;

public class GoodsListPresenter implements TaskCallback {
    private GoodsListCallback callback;
    private GoodsListTask goodsListTask;

    /**
     * A null callback starts no request at all; the subject id is sent empty and only page 1 is
     * loaded.
     */
    public void loadGoodsList(GoodsListCallback callback, int status) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        goodsListTask = new GoodsListTask(this, "",status,1);
        goodsListTask.execute();

    }

    @Override
    public void onTaskBack(short code) {
        final short task = GoodsListTask.extractCode(code);
        final short flag = GoodsListTask.extractFlags(code);
        switch (task) {
            case 1:
                if (callback == null) {
                    return;
                }
                if (this.goodsListTask == null) {
                    return;
                }
                List<Goods> res = null;
                // Any nonzero flag counts as failure, but the callback still fires with null so
                // the caller can stop waiting.
                if (flag == 0) {
                    res = goodsListTask.getGoodsList();
                }
                callback.onGoodsListLoaded(res);
                break;
        }
    }

    public void release() {
        callback = null;
        CommonUtils.cancelAll(goodsListTask);
    }
}
