package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Starts a new attempt at a paper: its questions and the new record. */
public class ExamLoadTask extends BaseRequest {
    private final String paperId;

    public ExamLoadTask(TaskCallback callback, short code, String paperId) {
        super(callback, code);
        this.paperId = paperId;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("paper_id", paperId);
        ApiConfig.putParams(params, "startExam");
        return params;
    }
}
