/*
 * Asks the other endpoint about the app comment status and keeps one integer from the reply, which
 * callers read through sendWithBody.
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

public class CommentStatusRequest extends StatusJsonRequest {

	private int hadCommentApp;
	private Map<String, String> params3 = new ArrayMap<String, String>();

	public CommentStatusRequest(int type, TaskCallback taskCallback, short cmdFlag) {
		super(taskCallback, cmdFlag);
		params3.put("subject_id", "" + User.me().getSubjectId());
		String act;
		// type 1 checks whether the user has commented. Any other value sends studentLikeApp.
		if (type == 1) {
			act = "checkHadCommentApp";
		} else {
			act = "studentLikeApp";
		}
		// Token parameters are added after subject_id, to the same map that buildParams returns.
		ApiUrls.putTokenParams(params3, act);
		disableDelay();
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.otherUrl;
		return params3;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (CommonUtils.isBlank(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		// optInt gives 0 when the key is absent. The key is read exactly as spelled here.
		hadCommentApp = json.optInt("had_commect_app");
	}

	/**
	 * Gives 0 when the body was blank or the key was absent.
	 */
	public int sendWithBody() {
		return hadCommentApp;
	}

}
