/*
 * Fetches a title and URL pair with guest parameters and exposes them in public fields.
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

public class WeixinCodeRequest extends StatusJsonRequest {

	/**
	 * Holds the URL from the reply, kept apart from the inherited url that addresses the request.
	 */
	public String url2;
	public String title;

	public WeixinCodeRequest(TaskCallback taskCallback, short cmdFlag) {
		super(taskCallback, cmdFlag);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.otherUrl;
		Map<String, String> reqData = new ArrayMap<String, String>();
		ApiUrls.putGuestParams(reqData, "getWeixinCode");
		reqData.put("project_id", User.me().getProjectId());
		return reqData;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// getJSONObject and getString throw JSONException when weixin-code, url or title is
		// missing, and then neither field is set.
		JSONObject json2 = json.getJSONObject("weixin-code");
		url2 = json2.getString("url");
		title = json2.getString("title");
	}

}
