package com.belrefen.home.serial;

/**
 * Receives either a serial number or an error message from SerialNumberTask.
 */
public interface SerialNumberView {

    void onSerialNumber(int serialNumber);

    void onSerialError(String message);
}
