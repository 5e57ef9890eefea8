/*
 * Sends a booking or cancel request for one live; the reply body is not parsed, so callers rely
 * only on the callback status and the ret text.
 */
package com.belrefen.glive.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class SubscribeTask extends StatusJsonRequest {

    private long liveId;
    private int subFlag;

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.gLiveUrl;

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("glive_id", String.valueOf(liveId));
        params.put("issub", String.valueOf(subFlag));
        ApiUrls.putTokenParams(params, "subGLive");

        return params;
    }

    @Override
    protected void parseData(String d) {

    }

    /** Subscribes (subFlag 1) or unsubscribes (0) the user to the live, answering to callback. */
    public SubscribeTask(TaskCallback callback, short code, long liveId, int subFlag) {
        super(callback, code);
        this.liveId = liveId;
        this.subFlag = subFlag;
    }

    /**
     * Builds a task with no callback and code 0, leaving liveId and subFlag at 0.
     */
    protected SubscribeTask() {
        super(null, (short) 0);
    }
}
