package com.belrefen.option.model;

import org.json.JSONObject;

/** An activity on the sign-in calendar: name, page, its day (yyyyMMdd) and its span in seconds. */
public class CalendarActivityInfo {

    private final String actName;
    private final String actUrl;
    private final String actDate;
    private final long startTime;
    private final long endTime;

    public CalendarActivityInfo(JSONObject json) {
        actName = json.optString("act_name");
        actUrl = json.optString("act_url");
        actDate = json.optString("act_date");
        startTime = json.optLong("start_time");
        endTime = json.optLong("end_time");
    }

    public String getActName() {
        return actName;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getActDate() {
        return actDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
