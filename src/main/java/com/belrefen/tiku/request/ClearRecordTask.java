package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Clears the student's practice answers of a chapter; status is 100 once cleared. */
public class ClearRecordTask extends BaseRequest {
    public int status;
    public final int chapterIcid;
    private final String mode;

    public ClearRecordTask(TaskCallback callback, short code, int icid, String mode) {
        super(callback, code);
        this.chapterIcid = icid;
        this.mode = mode;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("icid", String.valueOf(chapterIcid));
        params.put("mode", String.valueOf(mode));
        ApiConfig.putParams(params, "clearRecord");
        return params;
    }

    @Override
    protected void parseData(String data) {
        status = statusCode;
    }
}
