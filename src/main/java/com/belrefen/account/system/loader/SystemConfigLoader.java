package com.belrefen.account.system.loader;

import com.belrefen.account.system.callback.SystemConfigListener;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.util.callback.TaskCallback;

/**
 * Fetches the app's system configuration (HomeConfigRequest, which also caches it in
 * HomeDataHolder) and hands it to one listener; a failed load tells the listener nothing.
 */
public class SystemConfigLoader implements TaskCallback {

    private HomeConfigRequest request;
    private SystemConfigListener listener;

    public void load(SystemConfigListener listener) {
        this.listener = listener;
        request = new HomeConfigRequest(this);
        request.execute();
    }

    public void cancel() {
        listener = null;
        CommonUtils.cancelJob(request);
    }

    @Override
    public void onTaskBack(short code) {
        AppSystemConfig config = request == null ? null : request.enqueueGet();
        if (listener != null && CodedJsonRequest.extractFlags(code) == 0 && config != null) {
            listener.onSystemConfigLoaded(config);
        }
    }
}
