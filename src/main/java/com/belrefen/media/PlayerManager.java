package com.belrefen.media;

import java.util.List;

/**
 * The play list the launchers fill before starting a player screen, and the index of the entry to
 * play. One instance for the process.
 */
public final class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    public List<MediaItem> playList;
    private int currentIndex;
    /** What is playing, for the study record: 1 a live replay, 2 a course video. */
    public int playMode;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
