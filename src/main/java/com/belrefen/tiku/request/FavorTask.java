package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Adds (operation 2) or removes (1) a question from the favourites; code is the server status. */
public class FavorTask extends BaseRequest {
    /** The state asked for. */
    public final boolean favored;
    public int code;
    private final int questionId;
    private final int operation;

    public FavorTask(int questionId, int operation, TaskCallback callback, short taskCode) {
        super(callback, taskCode);
        this.questionId = questionId;
        this.operation = operation;
        this.favored = operation == 2;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("item_id", String.valueOf(questionId));
        params.put("op", String.valueOf(operation));
        ApiConfig.putParams(params, "favor");
        return params;
    }

    @Override
    protected void parseData(String data) {
        code = statusCode;
    }
}
