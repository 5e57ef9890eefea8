/*
 * Base request for the chapter-point url. Subclasses fill params, buildParams returns them
 * unchanged, and onStringResponse stores status and ret.
 */
package com.belrefen.tiku.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback.ThreadRequest;

public class ResultRequest extends ThreadRequest {
	private int resultCode;
	private Map<String, String> params;
	private int status;
	private String message;

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.chapterPointUrl;
		return params;
	}

	@Override
	protected void onStringResponse(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// getInt and getString throw JSONException when status or ret is missing.
		status = jsonObject.getInt("status");
		message = jsonObject.getString("ret");
	}

	public int getStatus() {
		return status;
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Protected, so instances come only from subclasses or this package. It passes a null caller
	 * and command 0.
	 */
	protected ResultRequest() {
		super(null, (short) 0);
	}
}
