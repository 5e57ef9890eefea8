package com.belrefen.goods.live;

import com.belrefen.goods.model.SaasLive;

/**
 * Opens a live lesson LivePresenter could not open itself (no activity at hand).
 */
public interface LiveListener {

    void onOpenLive(SaasLive live);
}
