package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.IncentiveWords;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Today's words of encouragement on the sign-in screen. */
public class IncentiveTask extends StatusJsonRequest {

    private IncentiveWords incentiveWords;

    public IncentiveTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getIncentiveWords");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        incentiveWords = new IncentiveWords(new JSONObject(data));
    }

    public IncentiveWords getIncentiveWords() {
        return incentiveWords;
    }
}
