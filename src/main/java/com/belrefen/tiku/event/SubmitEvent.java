package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class SubmitEvent {
    private final int code;

    public SubmitEvent(int code) {
        this.code = code;
    }
}
