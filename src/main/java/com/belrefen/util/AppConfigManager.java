package com.belrefen.util;

/**
 * App-wide marks of changed data sets (my downloads, the goods pages): setFlag(index, false) marks
 * data set index as changed; a read answers whether it changed and takes the mark, so each change
 * has the screen that reads it load again once.
 */
public final class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    private final boolean[] changed = new boolean[16];

    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * @param current false when data set index changed, true to take that mark back
     */
    public void setFlag(int index, boolean current) {
        changed[index] = !current;
    }

    /**
     * @return whether data set index changed since it was last read (the mark is taken)
     */
    public boolean getFlag(int index) {
        boolean result = changed[index];
        changed[index] = false;
        return result;
    }

    public boolean isEnabled(int index) {
        return getFlag(index);
    }

    public boolean checkFlag(int index) {
        return getFlag(index);
    }
}
