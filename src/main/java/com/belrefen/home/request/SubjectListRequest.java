/*
 * Fetches a project's subject list with guest parameters. It parses the reply envelope itself
 * rather than through a status base class, and keeps the message, status, raw data and parsed
 * subjects in public fields.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Subject;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback.ThreadRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListRequest extends ThreadRequest {

	public String message;
	public int status;
	public String data;
	public List<Subject> subjects;
	private String projectId;

	public SubjectListRequest(TaskCallback taskCallback, short cmdFlag, String projectId) {
		super(taskCallback, cmdFlag);
		this.projectId = projectId;
		// Sets the inherited delayMillis to 0 for this request.
		delayMillis = 0;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.projectUrl;
		Map<String, String> reqData = new ArrayMap<String, String>();
		reqData.put("project_id", projectId);
		ApiUrls.putGuestParams(reqData, "getManySubjectList");
		return reqData;
	}

	@Override
	protected void onStringResponse(String data) throws JSONException {
		// A blank or non-JSON body throws JSONException, because nothing checks for it first.
		JSONObject json = new JSONObject(data);
		message = json.optString("ret");
		status = json.optInt("status");
		// Only status 100 reads data. For any other status, data and subjects keep their last
		// values, which are null on a new request.
		if (status == 100) {
			this.data = json.optString("data");
			subjects = Subject.list(this.data);
		}
	}

}
