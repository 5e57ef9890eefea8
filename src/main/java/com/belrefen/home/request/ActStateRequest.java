/*
 * Asks the activity endpoint for a state value, sending project id, subject id and token
 * parameters, and reads an integer ActState from the reply.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActStateRequest extends StatusJsonRequest {

	/**
	 * Built once in the constructor, so the same map is returned every time buildParams runs.
	 */
	private Map<String, String> params5;
	private int actState;

	public ActStateRequest(TaskCallback taskCallback, short cmdFlag, String act) {
		super(taskCallback, cmdFlag);
		setRequestType(1);
		params5 = new ArrayMap<String, String>();
		params5.put("project_id", "" + User.me().getProjectId());
		params5.put("subject_id", "" + User.me().getSubjectId());
		// The act name from the caller goes into the token parameters, so the one request class
		// serves different activity actions.
		ApiUrls.putTokenParams(params5, act);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.activityUrl;
		return params5;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A blank body leaves actState at its last value, which is 0 on a new request.
		if (CommonUtils.isBlank(data)) {
			return;
		}
		JSONObject _json = new JSONObject(data);
		// getInt throws JSONException when ActState is missing or not a number.
		actState = _json.getInt("ActState");
	}

}
