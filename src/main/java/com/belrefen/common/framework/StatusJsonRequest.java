/*
 * Parses a threaded request's JSON reply with status, ret and data fields. It ORs a status flag
 * into the task code, using the same layout of a 12-bit code plus flags as CodedJsonRequest. Byte
 * responses are ignored.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.common.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

public abstract class StatusJsonRequest extends ThreadRequest {

	private short resultFlag = 0;

	@Override
	protected final void onBytesResponse(byte[] contents) {

	}

	@Override
	protected final void onStringResponse(String string) throws JSONException {
		Logger.debug("response data: " + string);
		if (TextUtils.isEmpty(string)) {
			resultFlag = 16384;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(string);
		} catch (JSONException | NullPointerException e) {
			resultFlag = 16384;
		}

		// sendRequest supplies the JSON field names; a subclass can override it to read other
		// keys.
		Map<String, String> keys = sendRequest();


		String dataKey = null;
		// 解析具体数据
		if (json != null) {

			statusCode = json.optInt(keys.get("status"));
			ret = json.optString(keys.get("ret"));
			// Statuses 0, 100, 200, 2100, 2200, 2300, 3500 and 11999999 count as success. 104, 105
			// and 999 give 8192, and any other status gives 4096. A reply with no status field
			// reads as 0 and so counts as success. For example, status 999 on task 532 yields
			// 8724.
			resultFlag = (short) getStatusMap().get(statusCode, 4096);
			if (resultFlag == 0) {
				// The data value is passed on as text; optString gives an empty string when the
				// field is absent.
				dataKey = json.optString(keys.get("data"));
				parseData(dataKey);
			}
		} else {
			resultFlag = 16384;
		}
		// 合并错误码
		this.taskCode |= resultFlag;
	}

	public int statusCode; //接口请求返回的code
	public String ret; //接口请求返回的message

	protected abstract void parseData(String string) throws JSONException;

	public StatusJsonRequest(TaskCallback callback, short code) {
		super(callback, code);
		if (code > 0x0FFF)
			throw new IllegalArgumentException("The code cannot be greater than 4095");

	}

	/**
	 * 提取状态码信息
	 * 
	 * @param code
	 * @return
	 */
	public static final short extractCode(short code) {
		// Masks off the flag bits, so 8724 & 0x0FFF gives 532.
		return (short) (code & 0x0FFF);
	}

	/**
	 * 提取标准错误信息
	 * 
	 * @param code
	 * @return
	 */
	public static final short extractFlags(short code) {
		// Keeps bits 12 to 14, so 8724 & 0x7000 gives 8192.
		return (short) (code & 0x7000);
	}



	protected Map<String, String> sendRequest() {
		Map<String, String> map = new ArrayMap<>();
		map.put("ret", "ret");
		map.put("status", "status");
		map.put("data", "data");
		return map;
	}
	protected SparseIntArray getStatusMap() {
		SparseIntArray map = new SparseIntArray();
		map.put(100, 0);
		map.put(0, 0);
		map.put(200, 0);
		map.put(2100, 0);
		map.put(2200, 0);
		map.put(2300, 0);
		map.put(3500, 0);
		map.put(11999999, 0);
		map.put(104, 8192);
		map.put(105, 8192);
		map.put(999, 8192);
		return map;
	}

}
