/*
 * Sends the user's download list to the server so its download log matches. The constructor puts
 * the list under live_list or course_list and sets the sync action. parseResponse sets synced only
 * for status 2100.
 */
package com.belrefen.course.study;

import android.content.Context;

import com.belrefen.util.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncDownLogRequest extends CourseRequest {

	private Map<String, String> params;
	/**
	 * true only after a reply with status 2100.
	 */
	public boolean synced = false;

	public SyncDownLogRequest(TaskCallback callback, Context context, String downloadList, boolean isZhibo) {
		super(callback, (short) 4);

		params = new HashMap<String, String>();

		// 直播
		if (isZhibo) {
			params.put("live_list", downloadList) ;
		}
		// 点播
		else {
			params.put("course_list", downloadList);
		}

		MediaTypeHelper.putActionParam(params, "synchroDownLog");

	}

	@Override
	protected final boolean parseResponse(String json) throws JSONException {
		if (json != null) {
			JSONObject obj = new JSONObject(json);
			int status = obj.optInt("status");
			parseStatus(status);
			// Only 2100 counts here, although parseStatus also accepts other statuses; any other
			// status stores "ret" in errorMsg.
			if (status == 2100) {
				synced = true;
			} else {
				synced = false;
				errorMsg = obj.optString("ret");
			}
		} else {
			// A null reply returns false; any parsed reply returns true, whatever synced is.
			return false;
		}
		return true;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = MediaTypeHelper.synchroLogUrl;
		return params;
	}

}
