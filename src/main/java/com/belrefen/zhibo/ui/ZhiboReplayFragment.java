package com.belrefen.zhibo.ui;

/**
 * The current live lesson: a lesson that must be bought and isn't is ordered first (event 6),
 * whatever its state; otherwise its button plays the replay once it ended (event 2), and before
 * that enters the room (event 1).
 */
public class ZhiboReplayFragment extends ZhiboPlayFragment {

    @Override
    protected short actionEvent() {
        if (zhibo.isNeedPay && !zhibo.isBuy) {
            return 6;
        }
        if (zhibo.roomState != 2) {
            // A lesson opened by its id that has not ended yet: its button enters the room.
            return super.actionEvent();
        }
        return 2;
    }
}
