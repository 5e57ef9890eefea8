package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page of the student's paper records, newest first; historyList is null for an empty page. */
public class ExerciseHistoryRequest extends BaseRequest {
    public List<ExerciseHistoryNew> historyList;
    private final int page;

    public ExerciseHistoryRequest(TaskCallback callback, short code, int page) {
        super(callback, code);
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        ApiConfig.putParams(params, "exerciseHistory");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray arr = new JSONObject(data).optJSONArray("list");
        if (arr == null || arr.length() == 0) {
            return;
        }
        historyList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            historyList.add(new ExerciseHistoryNew(arr.getJSONObject(i)));
        }
    }
}
