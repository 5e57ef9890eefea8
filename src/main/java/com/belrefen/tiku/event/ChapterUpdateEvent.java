package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class ChapterUpdateEvent {
    private final int code;

    public ChapterUpdateEvent(int code) {
        this.code = code;
    }
}
