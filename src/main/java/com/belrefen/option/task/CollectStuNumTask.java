package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** How many students have redeemed a gift of the invite campaign. */
public class CollectStuNumTask extends StatusJsonRequest {

    private int collectNum;

    public CollectStuNumTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getCollectNum");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        collectNum = new JSONObject(data).optInt("collect_num");
    }

    public int getCollectNum() {
        return collectNum;
    }
}
