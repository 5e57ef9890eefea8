package com.belrefen.tiku.event;

/** RxBus event: the notes of a question changed. */
public class NoteChangedEvent {
    private final int itemId;

    public NoteChangedEvent(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }
}
