package com.belrefen.common.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * App settings from the server's system config ("/app/config").
 */
public interface AppConfigIService extends IProvider {

    Map<String, String> getConfigMap();
}
