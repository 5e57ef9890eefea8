package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page of the VIP papers of the student's subject. */
public class PaperListRequest extends BaseRequest {
    public List<VipPaper> paperList;
    private final int page;

    public PaperListRequest(int page, short code, TaskCallback callback) {
        super(callback, code);
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        ApiConfig.putParams(params, "vipPaperList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray arr = new JSONObject(data).optJSONArray("papers");
        paperList = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            paperList.add(new VipPaper(arr.getJSONObject(i)));
        }
    }
}
