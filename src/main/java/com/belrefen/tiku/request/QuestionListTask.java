package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** A page of the student's wrong, favourite or noted questions (act names the kind). */
public class QuestionListTask extends BaseRequest {
    private final String act;
    private final int page;

    public QuestionListTask(TaskCallback callback, short code, String act, int page) {
        super(callback, code);
        this.act = act;
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        ApiConfig.putParams(params, act);
        return params;
    }
}
