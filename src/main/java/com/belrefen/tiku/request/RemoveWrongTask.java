package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Takes a question out of the student's wrong questions. */
public class RemoveWrongTask extends BaseRequest {
    public boolean success;
    private final Question question;

    public RemoveWrongTask(TaskCallback callback, short code, Question question) {
        super(callback, code);
        this.question = question;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("item_id", String.valueOf(question.getItemId()));
        ApiConfig.putParams(params, "removeWrong");
        return params;
    }

    @Override
    protected void parseData(String data) {
        success = statusCode == 100;
    }
}
