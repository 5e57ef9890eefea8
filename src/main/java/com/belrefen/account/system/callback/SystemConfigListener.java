package com.belrefen.account.system.callback;

import com.belrefen.home.model.AppSystemConfig;

/** Hears the app's system configuration once SystemConfigLoader has it. */
public interface SystemConfigListener {

    void onSystemConfigLoaded(AppSystemConfig config);
}
