/*
 * Asks the server to restart the exam for one paper by sending its pdid with the "repeatExam"
 * action to the default url.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/**
 * 重新考试
 * 
 */
public class RepeatExamRequest extends BaseRequest {

	/**
	 * 试卷ID
	 */
	private int pdId;

	public RepeatExamRequest(TaskCallback caller, short cmd, int pdId) {
		super(caller, cmd);
		this.pdId = pdId;
		url = ApiConfig.defaultUrl;
		// Runs in the constructor, so each instance is set up this way before it starts.
		sendWithBody();
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> param = new ArrayMap<>();
		param.put("pdid", "" + pdId);
		ApiConfig.putParams(param, "repeatExam");
		return param;
	}
}
