/*
 * Base for requests whose JSON reply carries code, message and data fields. It reports the outcome
 * by OR-ing a status flag into the task code. The request code must fit in the low 12 bits so that
 * extractCode and extractFlags can split the combined value again.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.util.callback.OkHttpRequest;
import com.belrefen.util.callback.TaskCallback;

public abstract class CodedJsonRequest extends OkHttpRequest {

	private short status = 0;

	public CodedJsonRequest(TaskCallback callback, short code) {
		super(callback, code);
		// Codes above 0x0FFF would overlap the flag bits 4096, 8192 and 16384 that onResponseText
		// ORs in.
		if (code > 0x0FFF)
			throw new IllegalArgumentException("The code cannot be greater than 4095");

	}

	public CodedJsonRequest(TaskCallback callback) {
		super(callback);
	}

	/**
	 * 提取状态码信息
	 * 
	 * @param code
	 * @return
	 */
	public static final short extractCode(short code) {
		return (short) (code & 0x0FFF);
	}

	/**
	 * 提取标准错误信息
	 * 
	 * @param code
	 * @return
	 */
	public static final short extractFlags(short code) {
		return (short) (code & 0x7000);
	}
	public int code; //接口请求返回的code
	public String message; //接口请求返回的message
	protected abstract void parseData(String string) throws JSONException;
	@Override
	protected final void onResponseText(String string) throws JSONException {
		// Empty text also fails JSON parsing below, and null text raises a NullPointerException
		// there, so both cases end with status 16384.
		if (TextUtils.isEmpty(string)) {
			status = 16384;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(string);
		} catch (JSONException | NullPointerException e) {
			status = 16384;
		}

		Map<String, String> keys = getJsonKeys();


		String dataKey = null;
		// 解析具体数据
		if (json != null) {

			code = json.optInt(keys.get("code"));
			message = json.optString(keys.get("message"));
			// Codes 100 and 11999999 map to 0, and only then is the data field parsed. Codes 104
			// and 105 give 8192. Any other code, including 0 from a missing field, gives 4096. For
			// example, code 104 on task 532 yields 8724.
			status = (short) getStatusMap().get(code, 4096);
			if (status == 0) {
				dataKey = json.optString(keys.get("data"));
				parseData(dataKey);
			}
		} else {
			status = 16384;
		}
		// 合并错误码
		this.taskCode |= status;
	}

	protected Map<String, String> getJsonKeys() {
		Map<String, String> map = new ArrayMap<>();
		map.put("message", "message");
		map.put("code", "code");
		map.put("data", "data");
		return map;
	}
	protected SparseIntArray getStatusMap() {
		SparseIntArray map = new SparseIntArray();
		map.put(100, 0);
		map.put(11999999, 0);
		map.put(104, 8192);
		map.put(105, 8192);

		return map;
	}

}
