package com.belrefen.zhibo.data;

import com.belrefen.zhibo.model.Zhibo;

/**
 * The live lesson the live screens work on, and the room url waiting to be opened.
 */
public class ZhiboDataHolder {

    /** ZhiboActivity key to start when it is asked to go on (event 3). */
    public static short typeCode = 3;

    public Zhibo currentZhibo;
    public String pendingUrl;

    private static ZhiboDataHolder instance;

    public static synchronized ZhiboDataHolder getInstance() {
        if (instance == null) {
            instance = new ZhiboDataHolder();
        }
        return instance;
    }
}
