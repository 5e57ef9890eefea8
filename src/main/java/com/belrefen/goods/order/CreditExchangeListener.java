package com.belrefen.goods.order;

/**
 * Screen that buys or exchanges goods through OrderPresenter.
 */
public interface CreditExchangeListener {

    void showLoading(boolean loading);

    /**
     * code 100 with "兑换成功" = the order is paid.
     */
    void showMessage(String message, int code);
}
