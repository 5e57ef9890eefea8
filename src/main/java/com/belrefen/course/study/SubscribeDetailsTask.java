package com.belrefen.course.study;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one subscription column with its parts and whether the user subscribed it.
 */
public class SubscribeDetailsTask extends StatusJsonRequest {

    private final int id;
    private SubscribeBean result;

    public SubscribeDetailsTask(TaskCallback callback, int id, short code) {
        super(callback, code);
        this.id = id;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("course_id", String.valueOf(id));
        MediaTypeHelper.putActionParam(params, "getCourseDetail");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        result = new SubscribeBean(new JSONObject(data));
    }

    public SubscribeBean getResult() {
        return result;
    }
}
