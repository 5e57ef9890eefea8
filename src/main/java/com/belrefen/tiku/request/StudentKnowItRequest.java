/*
 * Tells the server whether the student knows a chapter, sending the request to the chapter-point
 * url. The constructor builds every parameter, including the current user's project and subject
 * and the token parameters from ApiUrls, so these reflect the user at construction time.
 * buildParams only sets the url, and parseData ignores the response.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class StudentKnowItRequest extends BaseRequest {
	private Map<String, String> params;

	public StudentKnowItRequest(TaskCallback caller, short flag, int knowIt,
			int chapterId) {
		super(caller, flag);
		params = new ArrayMap<>();
		params.put("project_id", "" + User.me().getProjectId());
		params.put("know_it", "" + knowIt);
		params.put("chapter_id", "" + chapterId);
		params.put("subject_id", "" + User.me().getSubjectId());
		ApiUrls.putTokenParams(params, "studentKnowIt");
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.chapterPointUrl;
		return params;
	}

	@Override
	protected void parseData(String result) {
	}
}
