package com.belrefen.util.callback;

/**
 * Result of a request or task: the request code in the low 12 bits, error flags in 0x7000.
 */
public interface TaskCallback {

    void onTaskBack(short code);
}
