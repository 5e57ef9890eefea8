/*
 * Sends a map of activity-user fields to the activity_user endpoint and keeps the redirect address
 * the server returns. buildParams turns the caller's map into string parameters and adds a
 * timestamp plus a token derived from it. parseData then pulls back_url out of the response, and
 * sendWithBody hands it back.
 */
package com.belrefen.wechat.login;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报活动用户信息，返回跳转地址
 */
public class ActivityUserRequest extends StatusJsonRequest {

    /**
     * Holds the caller's raw values. The field is cleared after the first buildParams, so each
     * instance can build its parameters only once.
     */
    private Map<String, Object> params6;
    private String backUrl;

    public ActivityUserRequest(TaskCallback task, short taskid, Map<String, Object> params) {
        super(task, taskid);
        this.params6 = params;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.weapiBaseUrl() + "activity_user";

        Map<String, String> params = new ArrayMap<>();
        Set<String> keys = params6.keySet();
        for (String key : keys) {
            Object value = params6.get(key);
            // Null values are dropped rather than sent as "null". Other values go through
            // toString, so {"id": 5} becomes id=5.
            if (value != null)
                params.put(key, value.toString());
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("x_timestamp", timestamp);
        // The token is an MD5 of a fixed prefix plus the same millisecond timestamp sent in
        // x_timestamp, so both must come from one value.
        params.put("token", CommonUtils.md5("YOUR_TOKEN_SALT" + timestamp));

        params6 = null;

        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (CommonUtils.isBlank(json))
            return;
        JSONObject jb = new JSONObject(json);
        jb = jb.optJSONObject("list");
        if (jb != null) {
            // optString yields an empty string when back_url is absent. backUrl stays null only
            // when list is missing or the body is blank.
            backUrl = jb.optString("back_url");
        }
    }

    public String sendWithBody() {
        return backUrl;
    }

    @Override
    protected Map<String, String> sendRequest() {
        Map<String, String> statusMap = new ArrayMap<>();
        // Unlike the other login requests here, this endpoint's message field is paired under msg.
        statusMap.put("ret", "msg");
        statusMap.put("status", "code");
        statusMap.put("data", "data");
        return statusMap;
    }

}
