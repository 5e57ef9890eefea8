/*
 * Describes one media source as mutable fields and works out whether it plays from a local path
 * and which URL to use. The expected order is setSource, then resolveLocal (which runs
 * checkNetworkUrl itself), then resolvePlayUrl. Orientation is stored as 0 for unset, 1 or 2.
 */
package com.belrefen.media.adapter;

import com.belrefen.media.proxy.MediaUtils;

public final class MediaSource {

    public String sourceUrl;
    public byte mediaType;

    public boolean isLocal;
    public int resourceId;

    public int position;
    public int orientation;

    public String title;
    public String key;

    public String playUrl;
    public boolean localAvailable;

    /**
     * Leaves mediaType, isLocal, resourceId, title, key and localAvailable unchanged.
     */
    public final void reset() {
        playUrl = null;
        sourceUrl = null;
        position = 0;
        orientation = 0;
    }

    /**
     * Copies identity fields only; playUrl, position, orientation and localAvailable are not
     * copied.
     */
    public final void copyFrom(MediaSource src) {
        sourceUrl = src.sourceUrl;
        mediaType = src.mediaType;
        isLocal = src.isLocal;
        resourceId = src.resourceId;
        title = src.title;
        key = src.key;
    }

    public final void setSource(String url, byte type) {
        sourceUrl = url;
        mediaType = type;
    }

    public final void setOrientation(short orientation) {
        // 6 maps to 2 and any other value maps to 1, so hasOrientation is true after any call
        // until clearOrientation.
        this.orientation = orientation == 6 ? 2
                : 1;
    }

    /**
     * Example: with state 1 and an https URL, isLocal is false, so the result depends on mediaType
     * being 1. With state 1 and a non-http URL, the result is true. Any other state depends on
     * mediaType being 1 alone.
     */
    public final boolean resolveLocal(int networkState) {
        checkNetworkUrl();
        switch (networkState) {
            case 1:
                if (isLocal) {
                    localAvailable = true;
                } else {
                    localAvailable = mediaType == 1;
                }
                break;
            default:
                localAvailable = mediaType == 1;
                break;
        }

        return localAvailable;
    }

    public final boolean hasOrientation() {
        return orientation == 2
                || orientation == 1;
    }

    public final void clearOrientation() {
        orientation = 0;
    }

    public final void checkNetworkUrl() {
        isLocal = true;
        if (sourceUrl != null && sourceUrl.length() > 8) {
            if (sourceUrl.startsWith("http://")
                    || sourceUrl.startsWith("https://")) {
                isLocal = false;
            }
        }
    }

    public final void resolvePlayUrl() {
        // Uses a local URL built from resourceId when localAvailable is true, else the source URL.
        playUrl = localAvailable ? MediaUtils.buildLocalUrl(resourceId)
                : sourceUrl;
    }

    public final int getNetworkState() {
        // Returns 2 for a local source and 0 otherwise.
        if (isLocal) {
            return 2;
        }
        return 0;
    }

    public final boolean isLocalVideo() {
        // Needs a non-null title as well as mediaType 1.
        if (title == null)
            return false;
        return mediaType == 1;
    }

}
