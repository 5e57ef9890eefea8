package com.belrefen.media.player;

import com.belrefen.media.adapter.PlayerAdapter;

/**
 * Makes the playback backend the controllers use.
 */
public final class AdapterProvider {

    private AdapterProvider() {
    }

    public static PlayerAdapter newAdapter() {
        return new PlayerAdapter();
    }
}
