package com.belrefen.base;

import android.app.Application;

/**
 * Application base that gives the running instance to code without a context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
