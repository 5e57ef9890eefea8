/*
 * Links a WeChat account's student id to an existing account id by posting both, plus a session
 * id, to gdaccount-bind-wchat. setBindParams must run before the request builds its parameters;
 * otherwise the strings go out as null and the account id as "0". The response body is only
 * logged, and parsing marks the shared current user as bound.
 */
package com.belrefen.wechat.login;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.Logger;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class WechatBindRequest extends StatusJsonRequest {

    /**
     * Sent as its decimal string in gd_student_id.
     */
    private int gdStudentId;
    private String studentId;//微信用户的student_id，绑定用户用
    private String apideaSessionId;

    public WechatBindRequest(TaskCallback task, short taskid) {
        super(task, taskid);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "gdaccount-bind-wchat";

        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", studentId);
        params.put("apidea_session_id", apideaSessionId);
        params.put("gd_student_id", String.valueOf(gdStudentId));
        params.put("version", "v1.0.1");
        params.put("project_id", User.me().getProjectId());
        params.put("app_source", "32");
        // Source 32 is sent under both app_source and source.
        params.put("source", "32");
        return params;
    }

    public void setBindParams(int gdStudentId, String studentId, String apideaSessionId) {
        this.studentId = studentId;
        this.gdStudentId = gdStudentId;
        this.apideaSessionId = apideaSessionId;
    }

    @Override
    protected void parseData(String json) {
        Logger.log(json);
        // Bind status 1 is set whatever the body contains.
        User.me().setBindStatus(1);
    }

    @Override
    protected Map<String, String> sendRequest() {
        Map<String, String> statusMap = new ArrayMap<>();
        statusMap.put("ret", "message");
        statusMap.put("status", "code");
        statusMap.put("data", "data");
        return statusMap;
    }
}
