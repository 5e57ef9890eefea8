package com.ixberix.tiku.zqcy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
