package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class PracticeModeEvent {
    private final int mode;

    public PracticeModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
