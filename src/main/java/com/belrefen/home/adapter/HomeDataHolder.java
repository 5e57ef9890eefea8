/*
 * Process-wide singleton that keeps the home page data, the app system config and a push message
 * in memory. If no home page has been set, the first read falls back to HomeSubjectCache.
 */
package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.util.cache.HomeSubjectCache;
import com.umeng.message.entity.UMessage;

public class HomeDataHolder {

    public UMessage pushMessage;

    // 缓存首页数据
    private HomePageBean homePage;
    // app系统配置
    private AppSystemConfig systemConfig;

    public HomePageBean getHomePage(Context context) {
        // If the cache read yields null, the read repeats on the next call.
        if (homePage == null) {
            homePage = HomeSubjectCache.readHomePage(context);
        }
        return homePage;
    }

    public void setHomePage(HomePageBean homePage) {
        this.homePage = homePage;
    }

    public AppSystemConfig getSystemConfig() {
        return systemConfig;
    }

    public void setSystemConfig(AppSystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }


    private static HomeDataHolder instance;

    public static HomeDataHolder getInstance() {
        // Creation runs under the class lock, so concurrent first calls share one instance.
        synchronized (HomeDataHolder.class) {
            if (instance == null) {
                instance = new HomeDataHolder();
            }
        }
        return instance;
    }
}
