/*
 * Callbacks the presenter uses to report loading, errors, tokens and payment success.
 */
package com.belrefen.pay.presenter;

public interface PayView {

    void onError(String error, int voiceId);

    void onTokenReceived(String token);

    void onOrderCreated(String token);

    void onPaySuccess(String token);

    void setLoading(boolean loading);

}
