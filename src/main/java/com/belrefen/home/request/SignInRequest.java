/*
 * Sends a signed signIn request for a given project and, on status 100, reads the sign state and
 * coin details into public fields for the caller.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest extends StatusJsonRequest {

	private String projectId;
	public int signStatus;
	public String coinNum;
	public String coinGet;
	public String coinMsg = null;

	public SignInRequest(String projectId, TaskCallback taskCallback, short cmdFlag) {
		super(taskCallback, cmdFlag);
		this.projectId = projectId;
		// Sets the inherited delayMillis to 0 for this request.
		delayMillis = 0;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.signUrl;
		Map<String, String> reqData = new ArrayMap<String, String>();
		reqData.put("project_id", projectId);
		// Signed parameters for the signIn action are added after project_id.
		ApiUrls.putSignedParams(reqData, "signIn");
		return reqData;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (CommonUtils.isBlank(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		// The fields are filled only on status 100. Otherwise signStatus stays 0 and the coin
		// strings stay null.
		if (statusCode == 100) {
			signStatus = json.optInt("sign");
			coinNum = json.optString("coin_num");
			coinGet = json.optString("coin_get");
			// optString gives "" for an absent key, so after a status-100 reply these strings are
			// never null.
			coinMsg = json.optString("coin_msg");
		}
	}

}
