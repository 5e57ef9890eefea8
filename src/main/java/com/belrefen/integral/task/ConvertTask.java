/*
 * Request that sends one conversion event for the current user, with the project id, the user's
 * student flag and an optional change id. It writes the returned total directly into the user's
 * point count instead of keeping it in the task.
 */
package com.belrefen.integral.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertTask extends CodedJsonRequest {
    private String event;

    private String changeId;

    public ConvertTask(TaskCallback callback, String event) {
        super(callback);
        this.event = event;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.bonusPointsUrl +"add";

        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        params.put("student_flag", User.me().getSheQunStudentId());
        // A non-blank change id is sent once and then cleared, so parameters built again omit it
        // unless setChangeId is called again.
        if (!CommonUtils.isBlank(changeId)) {
            params.put("change_id", changeId);
            changeId = null;
        }
        params.put("event",event);
        ApiUrls.putCommonParams(params);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Blank response data leaves the user's point count untouched.
        if (CommonUtils.isBlank(data)) {
            return;
        }
        JSONObject json = new JSONObject(data);
        // A missing or non-numeric total sets the count to 0, because optInt falls back to 0.
        User.me().bonusPointsNum = json.optInt("total");
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }
}
