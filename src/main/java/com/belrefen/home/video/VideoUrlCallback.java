/*
 * Receives the opening video URLs, or null URLs with a message.
 */
package com.belrefen.home.video;

public interface VideoUrlCallback {

    void onVideoUrlReady(VideoUrls urls, String errorMessage);
}
