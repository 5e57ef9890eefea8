package com.belrefen.account.verify;

/**
 * Outcome of a verification poll: a failure message, still pending, or success with a URL.
 */
public interface StatusCallback {
    void onFailure(String err);

    void onPending();

    void onSuccess(String url);
}
