package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The papers of the kind in ExamHolder.examId (3 past, 4 group, 21 app) for a year ("" for all),
 * with the student's state on each; papers stays null when there are none.
 */
public class PaperLoadTask extends BaseRequest {
    public List<MockPaper> papers;
    private final String year;

    public PaperLoadTask(TaskCallback callback, short code, String year) {
        super(callback, code);
        this.year = year;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("etype", String.valueOf(ExamHolder.getInstance().examId));
        params.put("year", year);
        ApiConfig.putParams(params, "paperList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray arr = new JSONObject(data).optJSONArray("papers");
        if (arr == null || arr.length() == 0) {
            return;
        }
        papers = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            papers.add(new MockPaper(arr.getJSONObject(i)));
        }
    }
}
