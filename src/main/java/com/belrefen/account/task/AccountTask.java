package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the gateway access token of the signed-in user (reported under code 1). */
public class AccountTask extends CodedJsonRequest {

    private String token;

    public AccountTask(TaskCallback callback) {
        super(callback, (short) 1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "accessToken";
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putCommonParams(params);
        return params;
    }

    @Override
    protected Map<String, String> getJsonKeys() {
        Map<String, String> keys = new ArrayMap<>();
        keys.put("message", "ret");
        keys.put("code", "status");
        keys.put("data", "data");
        return keys;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        token = new JSONObject(data).optString("accesstoken");
    }

    public String getToken() {
        return token;
    }
}
