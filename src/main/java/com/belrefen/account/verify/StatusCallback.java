package com.belrefen.account.verify;

/**
 * Outcome of a verification poll: a failure message, still pending, or success with a URL.
 */
public interface StatusCallback {
    void onFailure(String err);

    void onPending();

    void onSuccess(String url);

    /** The session the sent code belongs to, to be sent back with the code. */
    void onSuccess2(String sessionId);
}
