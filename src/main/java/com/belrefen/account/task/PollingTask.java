package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a verification code to the phone number key (status 100 = sent); result is the optional link the answer carries,
 * sessionId the session the code was sent under. */
public class PollingTask extends StatusJsonRequest {

    private final String key;
    private final int type;
    private String result;
    private String sessionId;

    public PollingTask(String key, int type, TaskCallback callback, short code) {
        super(callback, code);
        this.key = key;
        this.type = type;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", key);
        params.put("tag", String.valueOf(type));
        ApiUrls.putGuestParams(params, "sendMessage");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        result = new JSONObject(data).optString("url", null);
        sessionId = new JSONObject(data).optString("sessionId", null);
    }

    public String getMessage() {
        return ret;
    }

    public int getStatus() {
        return statusCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getResult() {
        return result;
    }
}
