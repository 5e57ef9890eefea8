/*
 * Receives ConvertPresenter's outcome for a conversion event: failure, message or success.
 */
package com.belrefen.integral.a.convert;

public interface ConvertCallback {

    void onConvertFailed(String event, String message);

    void onConvertMessage(String event, String message);

    void onConvertSuccess(String event, int bonusPoints);
}
