package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Likes the words of encouragement with the given id, once per user. */
public class LikeTask extends StatusJsonRequest {

    private final String id;

    public LikeTask(TaskCallback callback, short code, String id) {
        super(callback, code);
        this.id = id;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        ApiUrls.putTokenParams(params, "likeIncentiveWords");
        return params;
    }

    @Override
    protected void parseData(String data) {
    }
}
