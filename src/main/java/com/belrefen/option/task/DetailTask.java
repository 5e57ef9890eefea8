package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's sign-in state today: signed or not (status 1), total signed days (id) and the days
 * signed in a row (points).
 */
public class DetailTask extends StatusJsonRequest {

    private SignInfo signInfo;

    public DetailTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getSignDetail");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        signInfo = new SignInfo();
        signInfo.setStatus(json.optInt("status"));
        signInfo.setId(json.optInt("total_days"));
        signInfo.setPoints(json.optInt("series_days"));
        signInfo.setDate(json.optString("date"));
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }
}
