/*
 * Reads an account API response body as JSON and acts on its code field. One code opens an unbind
 * web page filled in with the phone number from the app config. Another shows the message and, if
 * nested student info is present, builds a User with its tokens for the UserListener. Every other
 * code only shows the message, and read or parse errors are printed and dropped.
 */
package com.belrefen.account.handler;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AccountResponseHandler {

    private UserListener listener;

    public void setListener(UserListener listener) {
        this.listener = listener;
    }

    public void parseResponse(ResponseBody response, String phoneNum, Context context) {

        try {
            // A ResponseBody can be read only once, so this call consumes it.
            String resultJson = response.string();
            JSONObject jObject2 = new JSONObject(resultJson);
            User mUser;
            // optInt returns 0 when code is missing, which falls through to the default branch.
            switch (jObject2.optInt("code")) {
                case 109:
                    openUnbindPage(phoneNum);
                    break;
                case 11999999:
                    JSONObject data = jObject2.optJSONObject("data");
                    ToastHelper helper = new ToastHelper(context);
                    // The toast appears before the data checks, so it shows even when no User is
                    // built.
                    helper.show(jObject2.getString("message"));
                    if (data == null) {
                        break;
                    }
                    JSONObject studentInfo = data.optJSONObject("apidea_student_info");
                    if (studentInfo == null) {
                        break;
                    }

                    mUser = new User(studentInfo);
                    mUser.setSheQunStudentId(data.optString("m_token"));
                    JSONObject token = studentInfo.optJSONObject("gateway_token_info");
                    if (token != null) {
                        mUser.accessToken = token.optString("accesstoken");
                    }
                    JSONObject other = studentInfo.optJSONObject("user_other_data");
                    if (other != null) {
                        mUser.doSubject = other.optString("do_subject");
                    }
                    if (listener != null) listener.onUserReady(mUser);
                    break;
                default:
                    // getString throws when message is absent; the catch below then swallows the
                    // exception and no toast shows.
                    new ToastHelper(context).show(jObject2.getString("message"));
                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void openUnbindPage(String phoneNum) {
        AppConfigIService service = ARouterHelper.createService(AppConfigIService.class);
        if (service == null) return;
        Map<String, String> configMap = service.getConfigMap();
        String url = null;
        if (configMap != null) {
            url = configMap.get("account_unbind_url");
        }

        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(phoneNum)) {
            // Every :account: placeholder is replaced; for example, a configured url ending in
            // ?m=:account: with phone 5551234 opens one ending in ?m=5551234. A url without the
            // placeholder opens nothing.
            if (url.contains(":account:")) {
                String link = url.replace(":account:", phoneNum);
                ARouterHelper.openWebView(link);
            }
        }
    }

    public interface UserListener {
        void onUserReady(User user);
    }
}
