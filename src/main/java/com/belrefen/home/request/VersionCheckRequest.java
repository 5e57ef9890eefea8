/*
 * Checks for a newer app version. buildParams reports the local version code, SDK level, channel
 * and, when READ_PHONE_STATE is granted, a device id. parseData copies the server's version
 * details into the AppSettings singleton and decides whether an update is pending by comparing the
 * server code with the local one that buildParams read. buildParams must therefore run before
 * parseData, or the comparison uses 0.
 */
package com.belrefen.home.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckRequest extends StatusJsonRequest {

	private Context context;
	private final String actName = "getVersion";

	private int localVersion;

	public VersionCheckRequest(TaskCallback taskCallback, short cmdFlag, Context c) {
		super(taskCallback, cmdFlag);
		context = c;
	}

	@Override
	protected Map<String, String> buildParams() {
		// 获取当前VersionCode
		localVersion = CommonUtils.getVersionCode(context);
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("phoneModel", "1");
		params.put("appVersion", "" + localVersion);
		params.put("phoneVersion", "" + Build.VERSION.SDK_INT);
		// The device id is sent only when the phone-state permission is granted. Otherwise the key
		// is left out.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			params.put("deviceVersion", CommonUtils.getDeviceId(context));
		}
		params.put("channel", DisplayUtil.channel);
		ApiUrls.putTokenParams(params, actName);
		url = ApiUrls.versionIndexUrl;
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// 检测否有新版本
		if (!json.isNull("listReturn")) {
			JSONObject listReturn = json.optJSONObject("listReturn");
			// 版本类型
			AppSettings.getInstance().versionType = listReturn.optInt("vtype");
			// 版本标题
			AppSettings.getInstance().versionTitle = listReturn.optString("vtitle");
			// 版本升级提示
			AppSettings.getInstance().versionInfo = listReturn.optString("vinfo");
			// 新版本路径
			AppSettings.getInstance().versionPath = listReturn.optString("vpath").trim();
			// 版本号
			AppSettings.getInstance().latestVersionCode = listReturn.optInt("appVersion");
			// The flags change only when vtype is above 0. For example, local 120, server 125 and
			// vtype 1 set both flags true, while vtype 0 leaves them as they were.
			if (AppSettings.getInstance().versionType > 0) {
				boolean canUpdate = AppSettings.getInstance().latestVersionCode > localVersion;
				AppSettings.getInstance().hasNewVersion = canUpdate;
				AppSettings.getInstance().updatePending = canUpdate;
			}
		}
	}

}
