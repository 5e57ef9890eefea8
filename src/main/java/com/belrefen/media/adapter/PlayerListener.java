package com.belrefen.media.adapter;

/**
 * What a PlayerControl reports back to its controller.
 */
public interface PlayerListener {

    void onPrepared();

    void onCompletion();

    void onError(int what);
}
