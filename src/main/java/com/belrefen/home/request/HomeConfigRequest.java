/*
 * Loads the app system configuration with guest parameters and parses it during the response.
 * Parsing stores an AppSystemConfig in the HomeDataHolder singleton and writes
 * HomePageRequest.paIds, so other home code sees them once this request finishes. It also keeps
 * the raw body and builds the menu list. Callers read the raw string through enqueueForm and the
 * parsed config through enqueueGet.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfigRequest extends CodedJsonRequest {

	protected String rawConfig;
	private List<HomeMenu> menus;
	private AppSystemConfig appConfig;

	public HomeConfigRequest(TaskCallback taskCallback) {
		super(taskCallback);
		setRequestType(1);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.otherUrl;
		Map<String, String> reqData = new ArrayMap<String, String>();
		reqData.put("project_id", User.me().getProjectId());
		reqData.put("app_config", "CONFIG_FOR_APP_ZQCY");
		ApiUrls.putGuestParams(reqData, "getAppSystemConfig");
		return reqData;
	}

	/**
	 * Tells the coded request base where to find each envelope field: the message in "ret", the
	 * code in "status" and the payload in "data".
	 */
	@Override
	protected Map<String, String> getJsonKeys() {
		Map<String, String> ceil = new ArrayMap<>();
		ceil.put("message", "ret");
		ceil.put("code", "status");
		ceil.put("data", "data");

		return ceil;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A blank payload changes nothing, not even the shared holder or paIds.
		if (CommonUtils.isBlank(data)) {
			return;
		}
		// Kept before parsing, so enqueueForm returns the body even if a later step throws.
		rawConfig = data;
		JSONObject json = new JSONObject(data);
		appConfig = new AppSystemConfig(json);
		HomeDataHolder.getInstance().setSystemConfig(appConfig);
		// optString gives "" when pa_ids is absent, so a reply without it clears the paIds value
		// left by an earlier reply.
		HomePageRequest.paIds = json.optString("pa_ids");
		JSONArray array = json.optJSONArray("menu");
		// menus stays null when the menu array is missing or empty, so it is never an empty list.
		if (array != null && array.length() > 0) {
			menus = new ArrayList<HomeMenu>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject arr = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (arr != null) {
					menus.add(new HomeMenu(arr));
				}
			}
		}
	}

	public String enqueueForm() {
		return rawConfig;
	}

	/**
	 * Null until a non-blank payload has been parsed.
	 */
	public AppSystemConfig enqueueGet() {
		return appConfig;
	}

}
