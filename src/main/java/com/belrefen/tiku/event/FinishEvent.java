package com.belrefen.tiku.event;

/** RxBus event asking the question screen to close. */
public class FinishEvent {
}
