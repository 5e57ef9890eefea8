package com.belrefen.goods.handout;

/**
 * Screen that opens handout PDFs through PdfHandoutLoader.
 */
public interface PdfReaderListener {

    void setHandoutLoading(boolean loading);

    void onProgress(long progress, long max);

    void showToast(int resId);

    void openPdf(String path, String title);
}
