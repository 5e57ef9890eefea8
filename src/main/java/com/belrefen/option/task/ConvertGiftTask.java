package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;

/** Redeems the selected course gifts (comma-separated course ids) with the user's invites. */
public class ConvertGiftTask extends StatusJsonRequest {

    private final String courseIds;

    public ConvertGiftTask(TaskCallback callback, short code, String courseIds) {
        super(callback, code);
        this.courseIds = courseIds;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("course_ids", courseIds);
        ApiUrls.putTokenParams(params, "convertGift");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
    }
}
