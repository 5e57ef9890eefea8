package com.belrefen.db.storage;

/**
 * A storage the downloads may be saved on.
 */
public class StorageInfo {

    public String path;

    public StorageInfo(String path) {
        this.path = path;
    }
}
