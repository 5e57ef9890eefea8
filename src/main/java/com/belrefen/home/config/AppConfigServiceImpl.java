/*
 * Routed service that reports a few URLs from the cached system config as a string map keyed by
 * fixed names. When HomeDataHolder has no config yet, it only starts a HomeConfigRequest and
 * returns an empty map.
 */
package com.belrefen.home.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.request.HomeConfigRequest;

import java.util.Map;

/**
 * @description 获取AppConfig相关配置
 */
@Route(path = "/app/config")
public class AppConfigServiceImpl implements AppConfigIService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Map<String, String> getConfigMap() {
        Map<String, String> configMap = new ArrayMap<>();
        AppSystemConfig sysConfig = HomeDataHolder.getInstance().getSystemConfig();
        if (sysConfig == null) {
            // The request gets a null callback, so this call still returns the empty map and the
            // caller is not told when loading ends.
            HomeConfigRequest homeConfigRequest = new HomeConfigRequest(null);
            homeConfigRequest.execute();
        } else {
            configMap.put("goods_buy_success_url", sysConfig.getGoodsBuySuccessUrl());
            configMap.put("has_buy_url", sysConfig.getHasBuyUrl());
            configMap.put("has_buy_new_url", sysConfig.getHasBuyNewUrl());
            configMap.put("account_unbind_url", sysConfig.getUnbindUrl());
            configMap.put("goods_share_url", sysConfig.mShareGoodsUrl);
        }
        return configMap;
    }
}
