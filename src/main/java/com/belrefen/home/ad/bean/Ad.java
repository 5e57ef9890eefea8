/*
 * Holds one ad record. It is filled either by Gson through the SerializedName keys or by
 * parseAdDetail from an org.json object. The ACTION_ constants are the values that actionId is
 * compared against. getNeedLogin and getIsUrl turn the stored string and int flags into booleans.
 */
package com.belrefen.home.ad.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Ad {
    public static final int ACTION_PIC = 1;
    public static final int ACTION_OPEN_H5 = 2;
    public static final int ACTION_OPEN_MINI_PROGRAM = 3;
    public static final int ACTION_OPEN_APP_PAGE = 4;
    public static final int ACTION_OPEN_COURSE = 5;
    public static final int ACTION_OPEN_WECHAT_SUBSCRIBE = 7;

    /**
     * Without a SerializedName, Gson's default naming maps this field to the JSON key "id"; url
     * below works the same way.
     */
    private int id;
    @SerializedName("action_id")
    private int actionId;

    @SerializedName("title")
    private String adTitle;

    private String url;

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("pic_name")
    private String picName;

    /**
     * Stored as an int, and only 1 reads as true through getIsUrl.
     */
    @SerializedName("isurl")
    private int isUrl;

    @SerializedName("app_id")
    private String miniProgramID;  //小程序id

    @SerializedName("need_login")
    private String needLogin;

    @SerializedName("position_id")
    private int positionId;

    @SerializedName("course_id")
    private long courseId;  //课程id

    @SerializedName("bg_color")
    private String titleBarColor;  //标题栏背景色


    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public String getMiniProgramID() {
        return miniProgramID;
    }

    public void setMiniProgramID(String miniProgramID) {
        this.miniProgramID = miniProgramID;
    }

    public int getPositionId() {
        return positionId;
    }

    public boolean getNeedLogin() {
        // Only the string "1" means login is required. A null needLogin, as Gson leaves it when
        // need_login is missing or null, counts as false.
        return "1".equals(needLogin);
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    /**
     * Overwrites every field from detailObj. A missing key gives 0 from optInt and optLong and ""
     * from optString. So an absent need_login becomes "", and getNeedLogin returns false.
     */
    public void parseAdDetail(JSONObject detailObj) {
        id = detailObj.optInt("id");
        url = detailObj.optString("url");
        adTitle = detailObj.optString("title");
        picUrl = detailObj.optString("pic_url");
        picName = detailObj.optString("pic_name");
        isUrl = detailObj.optInt("isurl");
        needLogin = detailObj.optString("need_login");
        actionId = detailObj.optInt("action_id");
        miniProgramID = detailObj.optString("app_id");
        positionId = detailObj.optInt("position_id");
        courseId = detailObj.optLong("course_id");
        titleBarColor = detailObj.optString("bg_color");
    }


    public String getUrl() {
        return url;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public boolean getIsUrl() {
        // Any value other than 1 is false, including 0 left by a missing isurl key; for example, 2
        // returns false.
        return isUrl == 1;
    }

    public void setIsUrl(int isUrl) {
        this.isUrl = isUrl;
    }
}
