/*
 * Request that posts one EventInfo to the event-add endpoint. The constructor copies every event
 * value into a parameter map right away, so later changes to the EventInfo are not sent.
 * buildParams only sets the URL and returns that map, and the response body is ignored.
 */
package com.belrefen.event;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class EventRequest extends CodedJsonRequest {

    private Map<String, String> params;

    public EventRequest(TaskCallback callback, EventInfo eventInfo, Context context) {
        super(callback, (short) 153);
        fillParams(eventInfo, context);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.apiBase() + "api/event/add";
        return params;
    }

    public void fillParams(EventInfo eventInfo, Context context) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("event_ename", eventInfo.getEventName());
        params.put("student_id", eventInfo.getStudentId2());
        params.put("app_id", eventInfo.getAppId());
        params.put("page_url", eventInfo.getPageUrl());
        params.put("app_name", eventInfo.getAppName(context));
        params.put("brow_type", eventInfo.getBrowseType());
        params.put("extend_json", eventInfo.getExtendJson());
        params.put("user_extend_json", eventInfo.getUserExtendJson());
        // extend_id is sent only when it is positive, so a value of 0 leaves the key out.
        if (eventInfo.getExtendId() > 0) {
            params.put("extend_id", String.valueOf(eventInfo.getExtendId()));
        }
    }

    @Override
    protected void parseData(String data) {

    }
}
