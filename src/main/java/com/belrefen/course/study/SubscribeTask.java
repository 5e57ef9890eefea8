package com.belrefen.course.study;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/**
 * Subscribes (flag 1) or unsubscribes (flag 0) the user to a subscription column.
 */
public class SubscribeTask extends StatusJsonRequest {

    private final int id;
    private final int flag;

    public SubscribeTask(TaskCallback callback, int id, int flag, short code) {
        super(callback, code);
        this.id = id;
        this.flag = flag;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("course_id", String.valueOf(id));
        params.put("flag", String.valueOf(flag));
        MediaTypeHelper.putActionParam(params, "subscribe");
        return params;
    }

    @Override
    protected void parseData(String data) {
    }
}
