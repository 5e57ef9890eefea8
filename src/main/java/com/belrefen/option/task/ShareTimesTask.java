package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.StudentInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The student who shared the invite most often, with the number of shares. */
public class ShareTimesTask extends StatusJsonRequest {

    private StudentInfo studentInfo;

    public ShareTimesTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getShareTimes");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        studentInfo = new StudentInfo(new JSONObject(data));
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }
}
