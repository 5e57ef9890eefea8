/*
 * Fetches one resource by id from the study gateway and extracts its live video list. buildParams
 * sets the authentication header and the URL and sends no parameters. parseData builds SaasLive
 * items only when the resource's discriminator is legacy_live. getJsonKeys and getStatusMap tell
 * the base class how to read the response envelope and its status codes.
 */
package com.belrefen.goods.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播视频列表（资源 id 固定）
 */
public class LiveListRequest extends CodedJsonRequest {

    private List<SaasLive> liveList;
    private long resourceId;


    public LiveListRequest(TaskCallback callback, long resourceId) {
        super(callback);
        this.resourceId = resourceId;
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(params);
        url = ApiUrls.apiGatewayBaseUrl() + "study-api/resource/" + resourceId;
        // Returning null means the request carries only the header and URL set above, with no
        // parameters.
        return null;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // Each early return leaves liveList null, so callers of enqueueForm must handle null as
        // well as a list. This covers a blank body, no resource, another discriminator, no live
        // object and an empty video list.
        if (CommonUtils.isBlank(json)) {
            return;
        }

        JSONObject obj = new JSONObject(json);
        JSONObject resourceObj = obj.optJSONObject("resource");
        if (resourceObj == null) {
            return;
        }

        if (!"legacy_live".equals(resourceObj.optString("discriminator"))) {
            return;
        }

        JSONObject liveObj = resourceObj.optJSONObject("live");
        if (liveObj == null) {
            return;
        }
        JSONArray array = liveObj.optJSONArray("video_list");
        if (array == null || array.length() <= 0) {
            return;
        }

        liveList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject liveJsonObj = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (liveJsonObj == null) {
                continue;
            }
            liveList.add(new SaasLive(liveJsonObj));
        }
    }

    public List<SaasLive> enqueueForm() {
        return liveList;
    }

    @Override
    protected Map<String, String> getJsonKeys() {
        Map<String, String> keys = new ArrayMap<>();
        keys.put("message", "message");
        keys.put("code", "status");
        keys.put("data", "result");
        return keys;
    }

    /**
     * Pairs each server status code with an internal code; code 0 maps to 0.
     */
    @Override
    protected SparseIntArray getStatusMap() {
        SparseIntArray statusMap = new SparseIntArray();
        statusMap.put(0, 0);
        statusMap.put(553649434, 8192);
        return statusMap;
    }
}
