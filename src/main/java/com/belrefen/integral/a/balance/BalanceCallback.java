/*
 * Callback with no arguments, fired by BalancePresenter once a balance load succeeds.
 */
package com.belrefen.integral.a.balance;

public interface BalanceCallback {
    void onLoaded();
}
