package com.belrefen.db.adapter;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * What a download row hands VideoDownloadManager to hear about its file.
 */
public abstract class DownloadRequestCallBack extends RequestCallBack<File> {
}
