package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/** An unfinished paper record (pdid) to carry on with. */
public class ExerciseTask extends BaseRequest {
    public List<Question> paperQuestions;
    private final int pdid;
    private final int pdlid;

    public ExerciseTask(TaskCallback callback, short code, int pdid, int pdlid) {
        super(callback, code);
        this.pdid = pdid;
        this.pdlid = pdlid;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("pdid", String.valueOf(pdid));
        params.put("pdlid", String.valueOf(pdlid));
        ApiConfig.putParams(params, "paperDetail");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        super.parseData(data);
        paperQuestions = questions;
    }
}
