package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class ProgressEvent {
    private final int code;

    public ProgressEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
