/*
 * Sends a survey submission request naming the paper id and the current user's community student
 * id, and ignores the response body.
 */
package com.belrefen.home.survey2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class SurveySubmit extends CodedJsonRequest {

	
	private String paperId;
	public SurveySubmit(TaskCallback callback, String paperId) {
		super(callback, (short) 2);
		this.paperId = paperId;
	}
	
	@Override
	protected void parseData(String data) {

	}

	@Override
	protected Map<String, String> buildParams() {
		// The request URL is set here along with the form fields; accidentity is read from
		// User.me() each time params are built.
		url = ApiUrls.apiBase()+"api/wj/doSurvey";
		Map<String, String> params = new ArrayMap<>();
		params.put("paper_id", paperId);
		params.put("user_angent", "Android");
		params.put("accidentity", User.me().getSheQunStudentId());
		return params;
	}

}
