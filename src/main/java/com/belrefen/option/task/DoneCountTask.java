package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** How many questions the user has answered. */
public class DoneCountTask extends StatusJsonRequest {

    private int doneCount;

    public DoneCountTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getDoneCount");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        doneCount = new JSONObject(data).optInt("done_count");
    }

    public int getDoneCount() {
        return doneCount;
    }
}
