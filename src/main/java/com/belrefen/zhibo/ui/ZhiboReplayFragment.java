package com.belrefen.zhibo.ui;

/**
 * The current live lesson after it ended: its button plays the replay (event 2), or orders the
 * lesson first when it must be bought (event 6); before that it enters the room (event 1).
 */
public class ZhiboReplayFragment extends ZhiboPlayFragment {

    @Override
    protected short actionEvent() {
        if (zhibo.roomState != 2) {
            // A lesson opened by its id that has not ended yet: its button enters the room.
            return super.actionEvent();
        }
        return (short) (zhibo.isNeedPay && !zhibo.isBuy ? 6 : 2);
    }
}
