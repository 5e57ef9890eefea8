/*
 * Fetches the app list as a guest request to the other endpoint and keeps the app-list string from
 * the reply.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListRequest extends StatusJsonRequest {

	private String appList;

	public AppListRequest(TaskCallback taskCallback, short cmdFlag) {
		super(taskCallback, cmdFlag);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.otherUrl;
		// Guest parameters for getAppList are added first, then project_id.
		Map<String, String> reqData = new ArrayMap<String, String>();
		ApiUrls.putGuestParams(reqData, "getAppList");
		reqData.put("project_id", User.me().getProjectId());
		return reqData;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A blank or non-JSON body throws JSONException here, because nothing checks for it first.
		JSONObject json = new JSONObject(data);
		appList = json.getString("app-list");
	}

	/**
	 * Returns null until parseData has read a reply with an app-list key.
	 */
	public String sendWithBody() {
		return appList;
	}

}
