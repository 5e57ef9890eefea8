package com.belrefen.tiku.event;

/** RxBus event carrying one int. */
public class DrawerOpenEvent {
    private final int code;

    public DrawerOpenEvent(int code) {
        this.code = code;
    }
}
