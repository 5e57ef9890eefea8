/*
 * Performs a third-party login by posting the caller's passport map to otherLogin, serialized to
 * JSON with fastjson, along with fixed client fields and the channel. parseData builds a user from
 * app_user_info. It then applies the bind status, community student id and first-login flag from
 * user_info. sendWithBody returns that user, or null when the response had neither object.
 */
package com.belrefen.wechat.login;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录请求
 */
public class OtherLoginRequest extends StatusJsonRequest {

    private Map<String, Object> passport;
    private User               user;

    public OtherLoginRequest(TaskCallback task, short taskid, Map<String, Object> passport) {
        super(task, taskid);
        this.passport = passport;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "otherLogin";
        Map<String, String> params = new ArrayMap<>();
        // The whole passport map travels as one JSON string in login_info rather than as separate
        // parameters.
        params.put("login_info", com.alibaba.fastjson.JSON.toJSON(passport).toString());
        params.put("version", "v1.0.1");
        params.put("login_type", "u_data");
        params.put("comefrom", "17");
        params.put("project_id", User.me().getProjectId());
        params.put("source", "32");
        params.put("crm_channel", DisplayUtil.channel);//渠道号
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (CommonUtils.isBlank(json))
            return;
        JSONObject json1 = new JSONObject(json);
        JSONObject obtain = json1.optJSONObject("app_user_info");
        if (obtain != null)
            this.user = new User(obtain);

        //user_info 中的绑定信息
        JSONObject userInfo = json1.optJSONObject("user_info");
        if (userInfo != null) {
            // When no usable user came back (missing, or student id 0), the bind details are
            // written onto the shared User.me() instead. That changes the current session's user.
            if (user == null || user.getStudentId() == 0) {
                user = User.me();
            }
            user.setBindStatus(userInfo.optInt("is_bind"));
            user.setSheQunStudentId(userInfo.optString("student_id"));
            // Only the exact value "y" marks a first login. Anything else, including an absent
            // field, gives false.
            user.weChatFirstLogin = "y".equals(userInfo.optString("is_new"));
        }
    }

    public User sendWithBody() {
        return user;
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
