package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class AnswerHiddenEvent {
    private final int index;

    public AnswerHiddenEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
