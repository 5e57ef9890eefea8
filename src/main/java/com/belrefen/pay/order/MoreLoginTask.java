/*
 * Logs in by sending a map of user data, serialised to JSON, as login_info together with fixed
 * version and source fields. It keeps the token from the reply for PayPresenter.
 */
package com.belrefen.pay.order;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreLoginTask extends StatusJsonRequest {

    private Map<String, Object> userInfo;
    private String token;

    public MoreLoginTask(TaskCallback callback, short id, Map<String, Object> userInfo) {
        super(callback, id);
        this.userInfo = userInfo;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.loginBaseUrl + "moreLogin";

        Map<String, String> params = new ArrayMap<>();
        String userInfo = JsonUtil.toJson(this.userInfo);
        params.put("version", "v1.0.1");
        params.put("login_type", "u_data");
        params.put("login_info", userInfo);
        params.put("app_source", "32");
        params.put("source", "32");
        params.put("53", "53");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // A blank reply leaves token null, and a reply without a token gives an empty string
        // through optString, which PayPresenter ignores as blank.
        if (CommonUtils.isBlank(data)) return;
        JSONObject json = new JSONObject(data);
        token = json.optString("token");
    }

    public String getToken() {
        return token;
    }

    @Override
    protected Map<String, String> sendRequest() {
        // Maps the base request's ret, status and data slots to the reply keys message, code and
        // data, the same mapping CreateOrderTask uses.
        Map<String, String> send = new ArrayMap<>();
        send.put("ret", "message");
        send.put("status", "code");
        send.put("data", "data");
        return send;
    }
}
