package com.belrefen.tiku.event;

/** RxBus event: the follow count and collected state of the note at index of a question changed. */
public class NoteStateEvent {
    private final int itemId;
    private final int index;
    private final int follows;
    private final boolean collected;

    public NoteStateEvent(int itemId, int index, int follows, boolean collected) {
        this.itemId = itemId;
        this.index = index;
        this.follows = follows;
        this.collected = collected;
    }

    public int getItemId() {
        return itemId;
    }

    public int getIndex() {
        return index;
    }

    public int getFollows() {
        return follows;
    }

    public boolean isCollected() {
        return collected;
    }
}
