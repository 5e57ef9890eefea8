/*
 * Receives a load's outcome: a success string or an error message.
 */
package com.belrefen.callback;

public interface LoadCallback {

    default void onFinish2() {
    }
    void onSuccess(String jsonArray);
    void onError(String errorMsg);
}
