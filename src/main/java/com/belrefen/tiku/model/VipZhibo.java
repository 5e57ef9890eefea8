/*
 * Holds one live session record, filled from JSON by pares and read through public fields;
 * getDurTime formats its start and end as a range.
 */
package com.belrefen.tiku.model;

import com.belrefen.common.util.DateUtils;

import org.json.JSONObject;

public class VipZhibo
{

    public String summary;
    public long id;
    public String title;
    public String teacherName;
    public String zhiboImg;
    public String urlImg;
    public long startTime;
    public long endTime;

    public boolean needPay;
    public double price;
    public boolean isSeries;
    public boolean hasBuy;
    public String videoID;
    public boolean isZhanshi;
    public String project;
    public String subject;

    public int status;
    // 预约的人数
    public int ordeman;
    // 直播间在线人数
    public int countInlive;

    public final String getDurTime()
    {
        // startTime and endTime are read as epoch seconds and go through two different DateUtils
        // formatters, joined by a hyphen.
        return DateUtils.formatEpochSeconds(startTime) + "-" + DateUtils.formatEpochSecondsAlt(endTime);
    }

    /**
     * Overwrites each listed field, with absent keys giving 0, false or empty strings and price
     * giving NaN. The flags come from 0/1 ints, and isZhanshi is true when isnewlive is 0 or
     * missing. urlImg, isZhanshi's source and the others are read by name, so urlImg is never set
     * here.
     */
    public void pares( JSONObject json )
    {
        ordeman = json.optInt("countBespeak");
        status = json.optInt("nowStatus");
        startTime = json.optLong("startTime");
        endTime = json.optLong("endTime");
        teacherName = json.optString("teacherName");
        title = json.optString("title");
        id = json.optLong("liveId");
        zhiboImg = json.optString("imgUrl");
        project = json.optString("projectName");
        subject = json.optString("subjectName");
        summary = json.optString("summary");
        videoID = json.optString("vid");
        isZhanshi =  json.optInt("isnewlive") == 0;
        countInlive = json.optInt("countInlive");
        needPay = json.optInt("isNeedPay") == 1;
        price = json.optDouble("price");
        hasBuy = json.optInt("isBuy") == 1;
        isSeries = json.optInt("isseries") == 1;
    }

}
