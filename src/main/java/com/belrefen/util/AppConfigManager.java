package com.belrefen.util;

/**
 * Flags shared between the download and goods screens.
 */
public final class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    private final boolean[] flags = new boolean[8];

    public static AppConfigManager getInstance() {
        return instance;
    }

    public void setFlag(int index, boolean value) {
        flags[index] = value;
    }

    public boolean getFlag(int index) {
        return flags[index];
    }
}
