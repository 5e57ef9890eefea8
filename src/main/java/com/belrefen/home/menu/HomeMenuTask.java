/*
 * Requests the home menu list from the icon endpoint and parses the response. It reads the
 * study_menu array into HomeMenu objects and the bottom_menu array into bottom tabs.
 * HomeMenuPresenter creates and runs it, then reads getMenus and getBottomTabs once it is called
 * back. getJsonKeys names which response keys hold the message, code and data.
 */
package com.belrefen.home.menu;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.model.BottomMenu;
import com.belrefen.home.model.BottomMenuTab;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页导航任务
 */
public class HomeMenuTask extends CodedJsonRequest {

    private List<HomeMenu> menus;
    private List<BottomMenuTab> bottomTabs;

    public HomeMenuTask(TaskCallback callback) {
        super(callback);
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sets the request url as a side effect of building the parameters.
        url = ApiUrls.apideaBaseUrl() + "icon";
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        // Adds the shared guest parameters along with the action name getList.
        ApiUrls.putGuestParams(params, "getList");
        return params;

    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (CommonUtils.isBlank(data)) {
            // Blank data returns early and leaves both menus and bottomTabs null.
            return;
        }

        JSONObject all = new JSONObject(data);

        JSONArray array = all.optJSONArray("study_menu");
        // menus stays null when study_menu is missing or empty; null entries in the array are
        // skipped.
        if (array != null && array.length() > 0) {
            menus = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    menus.add(new HomeMenu(obj));
                }
            }
        }

        array = all.optJSONArray("bottom_menu");
        // The array is handed to BottomMenu even when bottom_menu is absent and optJSONArray
        // returned null.
        bottomTabs = new BottomMenu(array).getTabs();
    }

    public List<HomeMenu> getMenus() {
        return menus;
    }

    public List<BottomMenuTab> getBottomTabs() {
        return bottomTabs;
    }

    @Override
    protected Map<String, String> getJsonKeys() {
        Map<String, String> keys = new ArrayMap<>();
        // Pairs message, code and data with this response's keys ret, status and data.
        keys.put("message", "ret");
        keys.put("code", "status");
        keys.put("data", "data");
        return keys;
    }
}
