/*
 * Sends a signed wxOnceMessage request to a URL with caller-supplied query text, and on status 100
 * records an ad display count. The body of the reply is not read.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.ad.AdDisplayUtil;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class WxOnceMessageRequest extends StatusJsonRequest {

	public WxOnceMessageRequest(TaskCallback taskCallback, String appendUrl, short cmdFlag) {
		super(taskCallback, cmdFlag);
		setRequestType(1);
		// 配置URL
		url = ApiUrls.otherUrl + "?" + appendUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params2 = new ArrayMap<String, String>();
		ApiUrls.putSignedParams(params2, "wxOnceMessage");
		return params2;
	}

	@Override
	protected void parseData(String data) {
		// Only status 100 updates the display count.
		if (statusCode == 100) {
			AdDisplayUtil.saveDisplayCount(null, 2);
		}
	}
}
