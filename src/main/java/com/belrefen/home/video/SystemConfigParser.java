/*
 * Parses the home system config response and pulls out the pair of opening video URLs; VideoCache
 * also feeds it the cached config file text directly.
 */
package com.belrefen.home.video;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigParser extends HomeConfigRequest {

    private VideoUrls videoConfig;

    public SystemConfigParser(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (CommonUtils.isBlank(data)) {
            return;
        }
        // Stored before parsing, so the raw text is kept even when the JSON below is malformed and
        // throws.
        rawConfig = data;
        JSONObject jsonObject = new JSONObject(data);
        JSONObject videoObj = jsonObject.optJSONObject("open_video");
        if (videoObj != null) {
            String ipUrl = videoObj.optString("iponex");
            String otherUrl = videoObj.optString("normal");
            videoConfig = new VideoUrls();
            videoConfig.setIpUrl(ipUrl);
            videoConfig.setNormalUrl(otherUrl);
        }

    }

    /**
     * Returns the URLs from the last parse that had an open_video object, or null if no parse has
     * had one.
     */
    public VideoUrls newRequestBuilder() {
        return videoConfig;
    }
}
