package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class AnswerChangedEvent {
    private final int index;

    public AnswerChangedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
