package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * One entry of the home menu: type 1 opens a native route, type 2 a web page.
 */
public class HomeMenu {

    private int type;
    private boolean needLogin;
    private String openUrl;
    private String umengKey;

    public HomeMenu() {
    }

    public HomeMenu(JSONObject json) {
        type = json.optInt("type");
        needLogin = json.optInt("need_login") == 1;
        openUrl = json.optString("open_url");
        umengKey = json.optString("umeng_key");
    }

    public int getType() {
        return type;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getUmengKey() {
        return umengKey;
    }
}
