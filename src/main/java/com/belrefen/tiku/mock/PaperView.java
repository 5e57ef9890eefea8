/*
 * Receives loading-state and error-message updates from MockPaperPresenter.
 */
package com.belrefen.tiku.mock;

public interface PaperView {

    void showError(String error);

    void showLoading(boolean show);
}
