/*
 * Requests a calendar of sign-ins and activities for a month range and turns the JSON reply into
 * lookup maps. Callers set the start and end months before the request runs, because buildParams
 * reads them to form the query. parseData then fills the date-keyed maps and the single first-sign
 * and last-activity records that the getters expose. Fields are never cleared between replies, so
 * values from an earlier parse stay when a later reply lacks that section.
 */
package com.belrefen.learn.sign.calendar;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignTask extends StatusJsonRequest {

    /**
     * Month bounds sent as start_month and end_month; they stay null unless setStartDate and
     * setEndDate are called before the request is built.
     */
    private String startMonth;
    private String endMonth;
    /**
     * Keyed by the sign date with hyphens removed, so an entry sent as "YYYY-MM-DD" is stored
     * under "YYYYMMDD".
     */
    private Map<String, SignInfo> signMap;
    /**
     * Used as a set of dates: each key maps to itself, so callers only need to test whether a date
     * is present.
     */
    private Map<String, String> aboutPointMap;
    private Map<String, CalendarActivityInfo> activityMap;
    private SignInfo firstSign;
    private CalendarActivityInfo lastActivity;


    public SignTask(TaskCallback callback, short id) {
        super(callback, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        // The endpoint is assigned each time parameters are built, and the project id is read from
        // the signed-in user at that moment.
        url = ApiUrls.otherUrl;
        Map<String, String> attr = new ArrayMap<>();
        attr.put("start_month", startMonth);
        attr.put("end_month", endMonth);
        attr.put("project_id", User.me().getProjectId() + "");
        ApiUrls.putTokenParams(attr, "calender");
        return attr;
    }

    @Override
    protected void parseData(String datas) throws JSONException {

        // A blank reply returns at once and leaves every field as it was, including maps from an
        // earlier parse.
        if (CommonUtils.isBlank(datas)){
            return;
        }
        JSONObject object = new JSONObject(datas);
        JSONObject jSignInfo = object.optJSONObject("sign_info");

        if (jSignInfo != null) {
            JSONArray array = jSignInfo.optJSONArray("sign_list");
            if (array != null && array.length() > 0) {

                // The map is created only when absent, so a map passed in through setSignMap is
                // added to rather than replaced, and a repeated date overwrites the earlier entry.
                if (signMap == null) {
                    signMap = new ArrayMap<>();
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        // optString yields an empty string for a missing "today", and the blank
                        // check below then skips that entry.
                        String date = json.optString("today").replaceAll("-", "");
                        if (CommonUtils.isBlank(date)) {
                            continue;
                        }
                        SignInfo info = new SignInfo();
                        info.setDate(date);
                        signMap.put(date, info);
                    }
                }
            }
        }

        // 解析加分
        JSONArray array = object.optJSONArray("about_point");
        if (array != null && array.length() > 0) {
            // Unlike the sign and activity maps, this map is rebuilt on each reply that carries a
            // non-empty array, which drops dates from earlier replies.
            aboutPointMap = new ArrayMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    String date = json.optString("date");
                    aboutPointMap.put(date, date);
                }
            }
        }

        // The first sign is read from the same sign_info object, and its date is kept exactly as
        // sent, without the hyphen removal applied to sign_list entries.
        JSONObject jFirst = jSignInfo == null ? null : jSignInfo.optJSONObject("first_sign");
        if (jFirst != null) {
            firstSign = new SignInfo();
            firstSign.setDate(jFirst.optString("today"));
        }

        JSONObject jActivityInfo = object.optJSONObject("activity_info");
        if (jActivityInfo != null) {
            JSONArray arr = jActivityInfo.optJSONArray("activity_list");
            if (arr != null && arr.length() > 0) {

                if (activityMap == null) {
                    activityMap = new ArrayMap<>();
                }

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.optJSONObject(i);
                    if (json != null) {
                        CalendarActivityInfo actInfo = new CalendarActivityInfo(json);
                        // Entries are keyed by whatever getActDate returns, so two activities with
                        // the same date leave only the later one.
                        activityMap.put(actInfo.getActDate(), actInfo);

                    }
                }
            }
        }

        JSONObject jLastActivityInfo = jActivityInfo == null ? null : jActivityInfo.optJSONObject("last_activity");
        if (jLastActivityInfo != null) {
            lastActivity = new CalendarActivityInfo(jLastActivityInfo);
        }

    }

    public void setSignMap(Map<String, SignInfo> signMap) {
        this.signMap = signMap;
    }

    public void setActivityMap(Map<String, CalendarActivityInfo> activityMap) {
        this.activityMap = activityMap;
    }

    public Map<String, SignInfo> getSignMap() {
        return signMap;
    }

    public void setStartDate(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getStartDate() {
        return startMonth;
    }

    public void setEndDate(String endMonth) {
        this.endMonth = endMonth;
    }

    public String getEndDate() {
        return endMonth;
    }

    public Map<String, CalendarActivityInfo> getActivityMap() {
        return activityMap;
    }

    public SignInfo getFirstSign() {
        return firstSign;
    }

    public CalendarActivityInfo getLastActivity() {
        return lastActivity;
    }

    /**
     * Returns the about_point date set, which stays null until a reply carries a non-empty
     * about_point array.
     */
    public Map<String, String> getDoublePointsMap() {
        return aboutPointMap;
    }
}
