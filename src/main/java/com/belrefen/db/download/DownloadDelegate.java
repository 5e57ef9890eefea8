package com.belrefen.db.download;

/**
 * Starts the downloads a screen asked for, once CourseDownloadCtrl has synced the download log and
 * the network allows it.
 */
public interface DownloadDelegate {

    void download();
}
