/*
 * Binds or registers the current WeChat-login user against an existing account through
 * bindGdStudent. Callers must call setBindArgs first: it fills the bind fields and captures
 * User.me(), whose community student id buildParams reads. The bind_type value chooses between a
 * registration form and an account-and-password bind. The registration form carries a phone, a
 * verification code, a generated password and a session id. parseData replaces the captured user
 * with one built from app_user_info when present, and sendWithBody returns whichever user is held.
 */
package com.belrefen.wechat.login;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.callback.TaskCallback;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动绑定已注册过的用户  用于微信登录
 */
public class BindGdStudentRequest extends StatusJsonRequest {

    /**
     * Holds User.me() from setBindArgs until a response carrying app_user_info replaces it. It is
     * null before setBindArgs runs.
     */
    private User user;
    private String bindType;
    private String account;
    private String verifyCode;
    private String deviceCode, deviceTokens, sessionId;

    public BindGdStudentRequest(TaskCallback task, short taskid) {
        super(task, taskid);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "bindGdStudent";

        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", user.getSheQunStudentId());
        params.put("version", DisplayUtil.versionName);
        params.put("we_version", "v1.0.1");
        params.put("device_type", "1");
        params.put("device_code", deviceCode);
        params.put("device_info", Build.MODEL);
        params.put("project_id", User.me().getProjectId());
        params.put("source", "32");
        params.put("versionCode", DisplayUtil.versionCode + "");
        params.put("device_tokens", deviceTokens);
        params.put("bind_type", bindType);
        // Only the exact string "register" takes the registration branch. Any other value, null
        // included, is treated as a bind.
        if ("register".equals(bindType)) {//直接注册
            params.put("phone", account);
            params.put("code", verifyCode);
            // A fresh random password is generated on every build, so the verification code is
            // never used as the password when registering.
            params.put("password", randomPassword());
            params.put("app_session_id", sessionId);//会话id
            // The same session id is sent under three parameter names.
            params.put("apidea_session_id", sessionId);//会话id
            params.put("session_id", sessionId);//会话id
            params.put("username", "");
        } else {  //绑定
            params.put("account", account);
            // In bind mode the verify argument is sent as the account password.
            params.put("password", verifyCode);
        }
        return params;
    }

    public void setBindArgs(String bindType, String account, String verify, String deviceTokens, String deviceCode, String sessionId) {
        this.bindType = bindType;
        this.account = account;
        this.verifyCode = verify;
        this.deviceCode = deviceCode;
        this.sessionId = sessionId;
        this.deviceTokens = deviceTokens;
        user = User.me();
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (CommonUtils.isBlank(json)) return;
        JSONObject object = new JSONObject(json);
        JSONObject userOb = object.optJSONObject("app_user_info");
        if (userOb != null) {
            // Without app_user_info, the user captured in setBindArgs is returned unchanged.
            user = new User(userOb);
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

    public String getBindType() {
        return bindType;
    }

    private static String randomPassword() {
        // The alphabet has 56 characters: letters and digits with the look-alikes I, O, l, o, 0
        // and 1 left out.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(12);
        // Makes twelve picks from SecureRandom, each uniform over the 56 characters.
        for (int i = 0; i < 12; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
