/*
 * Runs one SerialNumberRequest at a time and forwards its result to a SerialNumberView. Starting a
 * new fetch cancels the running one. Each result is delivered once, after which the request and
 * view are cleared, and detach drops the view and cancels any running job.
 */
package com.belrefen.home.serial;

import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

public class SerialNumberTask implements TaskCallback {

    private SerialNumberView view;
    private SerialNumberRequest request;

    public void detach() {
        view = null;
        CommonUtils.cancelJob(request);
    }

    /**
     * A running request is cancelled before the new one replaces it, so the view gets at most one
     * result.
     */
    public void fetchSerialNumber(SerialNumberView view) {
        this.view = view;
        if (request != null) {
            request.cancel();
        }
        request = new SerialNumberRequest(this);
        request.execute();
    }

    @Override
    public void onTaskBack(short code) {
        // The callback code packs a target code and status flags. Only target 1 is handled, and a
        // flag value of 0 means success.
        short targetCode = CodedJsonRequest.extractCode(code);
        short statusCode = CodedJsonRequest.extractFlags(code);
        // Returns when the request is null, so late callbacks after a result or a detach do
        // nothing.
        if (targetCode != 1 || request == null) {
            return;
        }
        if (statusCode != 0) {
            if (view != null) {
                view.onSerialError(request.message);
            }
        } else {
            if (view != null) {
                view.onSerialNumber(request.enqueueForm());
            }
        }
        // Cleared after one result, so a repeated callback is ignored.
        request = null;
        view = null;
    }
}
