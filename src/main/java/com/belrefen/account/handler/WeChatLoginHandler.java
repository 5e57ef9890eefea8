/*
 * Turns a WeChat login response into a User and tells the WeChatLoginListener whether login
 * finished or binding is still needed. A bound user, with is_bind of 1, goes straight to
 * onLoginSuccess. Otherwise the nickname and student id are copied into the shared User.me()
 * before loginType decides which callback runs. New users also trigger a reported event carrying
 * the union id and nickname.
 */
package com.belrefen.account.handler;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.service.EventIService;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginHandler {

    private User user;

    /**
     * Starts empty and keeps its last value across calls; it is set only when userInfo is
     * non-null.
     */
    private String nickname = "";

    private void notifyResult(int loginType) {
        // loginType 0 asks for binding; any other value, such as 1, reports the unbound user as
        // logged in.
        if (loginType == 0) {
            if (listener != null) listener.onBindRequired();
        } else {
            if (listener != null) listener.onLoginSuccess(user);
        }
    }

    public void handleWeChatResponse(Context context, ResponseBody response, String userInfo, int loginType) {
        try {
            String json = response.string();
            JSONObject json2 = new JSONObject(json);
            // getJSONObject throws when data is missing, ending the call in the JSONException
            // handler with no callback.
            JSONObject jdata = json2.getJSONObject("data");
            JSONObject app_user_info = jdata.optJSONObject("app_user_info");
            if (app_user_info != null) {
                user = new User(app_user_info);
            } else {
                user = new User();
            }
            JSONObject info = jdata.optJSONObject("user_info");
            // Without user_info, no listener method is called.
            if (info != null) {
                user.setBindStatus(info.optInt("is_bind"));
                user.setSheQunStudentId(info.optString("student_id"));
                user.weChatFirstLogin = "y".equals(info.optString("is_new"));
                String union = info.optString("unionid");
                user.weChatUnionid = union;
                if (user.weChatFirstLogin) {
                    // 微信授权登录新用户
                    EventIService service = ARouterHelper.createService(EventIService.class);
                    if (service == null) {
                        return;
                    }
                    // userInfo must be a JSON object with a nickname key; otherwise getString
                    // throws and no callback follows.
                    if (userInfo != null) {
                        nickname = new JSONObject(userInfo).getString("nickname");
                    }
                    service.reportEvent("app_wx_oauth_success", user.weChatUnionid, nickname);
                }
                if (user.getBindStatus() == 1) {
                    if (listener != null) listener.onLoginSuccess(user);
                } else {
                    // 记录微信的用户信息
                    User.me().setNickname(nickname);
                    User.me().setSheQunStudentId(user.getSheQunStudentId());

                    notifyResult(loginType);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private WeChatLoginListener listener;

    public void setListener(WeChatLoginListener listener) {
        this.listener = listener;
    }

    public interface WeChatLoginListener {
        void onLoginSuccess(User user);

        void onBindRequired();
    }
}
