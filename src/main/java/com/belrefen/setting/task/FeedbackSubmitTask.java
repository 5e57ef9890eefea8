package com.belrefen.setting.task;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Sends one feedback message, with the device model for the service's reference. */
public class FeedbackSubmitTask extends StatusJsonRequest {

    private final String content;

    public FeedbackSubmitTask(Context context, String content, TaskCallback callback, short code) {
        super(callback, code);
        this.content = content;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.feedbackUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("content", content);
        params.put("device_info", Build.MODEL);
        ApiUrls.putTokenParams(params, "feedbackSubmit");
        return params;
    }

    @Override
    protected void parseData(String data) {
    }

    public int getCode() {
        return statusCode;
    }

    public String getMessage() {
        return ret;
    }
}
