package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/** One page of the friends the user invited, with their total. */
public class InviteRecordTask extends StatusJsonRequest {

    private final int page;
    private int totalCount;
    private List<StudentInfo> studentList;

    public InviteRecordTask(TaskCallback callback, short code, int page) {
        super(callback, code);
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        ApiUrls.putTokenParams(params, "getInviteRecord");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        totalCount = json.optInt("total");
        JSONArray array = json.optJSONArray("list");
        studentList = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            studentList.add(new StudentInfo(array.getJSONObject(i)));
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<StudentInfo> getStudentList() {
        return studentList;
    }
}
