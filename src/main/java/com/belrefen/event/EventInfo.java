/*
 * Carries the fields of one analytics event and supplies request values for it, filling gaps from
 * the signed-in user and the app package. The two JSON getters fall back to freshly built defaults
 * whenever the stored value is blank.
 */
package com.belrefen.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {

    private String eventName;
    private String pageUrl;
    private String browseType;
    private int extendId;
    private String extendJson;
    private String userExtendJson;

    public EventInfo(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Fixed application id sent with every event.
     */
    public String getAppId() {
        return "32";
    }

    public String getStudentId2() {
        String id = "";
        // Users who still need a phone binding are identified by their community student id; all
        // others by the numeric student id as a string.
        if (User.me().needBindPhone()) {
            id = User.me().getSheQunStudentId();
        } else {
            id = String.valueOf(User.me().getStudentId());
        }
        return id;
    }

    public String getAppName(Context context) {
        // Reads the app label resource from the package info. With a null context, a fixed label
        // string is returned instead.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int Id = pi.applicationInfo.labelRes;//获取到的是整型数,需要转化为String
            Log.i("appName", "appName = " + context.getResources().getString(Id));
            return context.getResources().getString(Id);
        } else {
            return "初级会记职称";
        }
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getBrowseType() {
        return browseType;
    }

    public int getExtendId() {
        return extendId;
    }

    public String getExtendJson() {
        // A blank value is replaced on each call by a new JSON object holding only the current
        // channel.
        if (CommonUtils.isBlank(extendJson)) {
            JSONObject json = new JSONObject();
            try {
                json.put("channel", DisplayUtil.channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        } else {
            return extendJson;
        }
    }

    public String getUserExtendJson() {
        // A blank value yields JSON built from the current user: nickname, phone, studentId and
        // project_id, plus wechat_unionid only when that id is not blank.
        if (CommonUtils.isBlank(userExtendJson)) {
            JSONObject json = new JSONObject();
            try {
                json.put("nickname", User.me().getNickname());
                json.put("phone", User.me().getPhone());
                json.put("studentId", User.me().getStudentId());
                json.put("project_id", User.me().getProjectId());
                if (!CommonUtils.isBlank(User.me().weChatUnionid)) {
                    json.put("wechat_unionid", User.me().weChatUnionid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        } else {
            return userExtendJson;
        }

    }

    public void setUserExtendJson(String userExtendJson) {
        this.userExtendJson = userExtendJson;
    }
}
