package com.belrefen.video;

import android.text.TextUtils;

/**
 * Names of downloaded videos and cached course files. A video is known by one key: "sewise_" plus
 * its source id when it has one, else its (CC) vid. The key is the download's file name, the VID of
 * its GDOWNLOAD_INFO row and the key of VideoDownloadManager's map.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String buildVid(String sourceId, String vid) {
        return TextUtils.isEmpty(sourceId) ? vid : "sewise_" + sourceId;
    }

    /** Videos of encrypt type above 0 need a key to play. */
    public static boolean isEncrypted(int encryptType) {
        return encryptType > 0;
    }

    /** Free course json, "<courseId>.ke", read back by the my-downloads screen. */
    public static String cacheKey(long courseId) {
        return courseId + ".ke";
    }

    /** Package or course syllabus json. */
    public static String buildPackagePath(long id) {
        return id + ".pkg";
    }

    /** Goods detail json. */
    public static String goodsDetailCacheName(long goodsId) {
        return goodsId + ".goods";
    }
}
