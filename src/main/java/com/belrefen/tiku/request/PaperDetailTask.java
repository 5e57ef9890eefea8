package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The pay panel's detail of a VIP paper. A plain ThreadRequest: its callers tag it beyond the
 * 12-bit codes of StatusJsonRequest and compare the tag as it is; getCode() is the server status.
 */
public class PaperDetailTask extends ThreadRequest {
    private final String paperId;
    private int code;
    private String message;
    private PaperDetail detail;

    public PaperDetailTask(TaskCallback callback, short taskCode, String paperId) {
        super(callback, taskCode);
        this.paperId = paperId;
        url = ApiConfig.defaultUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("paper_id", paperId);
        ApiConfig.putParams(params, "vipPaperDetail");
        return params;
    }

    @Override
    protected void onStringResponse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        code = obj.optInt("status");
        message = obj.optString("ret");
        JSONObject data = obj.optJSONObject("data");
        if (data != null) {
            detail = new PaperDetail(data);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PaperDetail getDetail() {
        return detail;
    }
}
