package com.belrefen.course.study;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the comments of a subscription column.
 */
public class SubscribeCommentListTask extends StatusJsonRequest {

    private final int id;
    private final List<SubscribeCommentBean> result = new ArrayList<>();

    public SubscribeCommentListTask(TaskCallback callback, int id, short code) {
        super(callback, code);
        this.id = id;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("course_id", String.valueOf(id));
        MediaTypeHelper.putActionParam(params, "getCommentList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            result.add(new SubscribeCommentBean(array.getJSONObject(i)));
        }
    }

    public List<SubscribeCommentBean> getResult() {
        return result;
    }
}
