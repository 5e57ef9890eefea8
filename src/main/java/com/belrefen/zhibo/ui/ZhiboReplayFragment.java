package com.belrefen.zhibo.ui;

/**
 * The current live lesson after it ended: its button plays the replay (event 2), or orders the
 * lesson first when it must be bought (event 6).
 */
public class ZhiboReplayFragment extends ZhiboPlayFragment {

    @Override
    protected short actionEvent() {
        return (short) (zhibo.isNeedPay && !zhibo.isBuy ? 6 : 2);
    }
}
