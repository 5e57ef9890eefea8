/*
 * Holds one advertisement's fields, filled from a JSON object by parseAdDetail or set one at a
 * time, plus the action codes that decide what a tap does. The getters turn integer flags from the
 * server into booleans.
 */
package com.belrefen.goods.model;

import org.json.JSONObject;

/**
 * 通用广告model
 */
public class Ad {

  //通用
  private int id;
  private String adTitle;
  private String url;
  private String picUrl;
  //通用-浮层广告使用
  private String picName;
  //H5独有
  private int isUrl;
  private int needLogin;
  private String titleBarColor;
  //浮层广告独有
  private int actionId;
  /**
   * These are the values compared against actionId, which parseAdDetail reads from action_id.
   */
  public static final int ACTION_PIC = 1;//泛型广告
  public static final int ACTION_OPEN_H5 = 2;//H5
  public static final int ACTION_OPEN_MINI_PROGRAM = 3;//小程序
  public static final int ACTION_OPEN_APP_PAGE = 4;//APP内部打开页面
  public static final int ACTION_OPEN_COURSE = 5;//课程详情
  public static final int ACTION_OPEN_WECHAT_SUBSCRIBE = 7;//公众号

  private String miniProgramID;
  //开屏独有
  private int positionId;
  //课程详情独有
  private long courseId;
  private String bgColor;

  public int getActionId() {
    return actionId;
  }

  public String getAdTitle() {
    return adTitle;
  }

  public String getBgColor() {
    return bgColor;
  }

  public long getCourseId() {
    return courseId;
  }

  public int getId() {
    return id;
  }

  /**
   * Returns true only when the stored value is exactly 1; 0, 2 or a missing field all give false.
   */
  public boolean getIsUrl() {
    return isUrl == 1;
  }

  public String getMiniProgramID() {
    return miniProgramID;
  }

  public boolean getNeedLogin() {
    return needLogin == 1;
  }

  public String getPicName() {
    return picName;
  }

  public String getPicUrl() {
    return picUrl;
  }

  public int getPositionId() {
    return positionId;
  }

  public String getTitleBarColor() {
    return titleBarColor;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Uses the opt getters, so a missing key leaves a default (0 for numbers) instead of throwing.
   * bg_color is stored as titleBarColor, and bgColor is only filled through setBgColor.
   */
  public void parseAdDetail(JSONObject data) {
    this.id = data.optInt("id");
    this.adTitle = data.optString("title");
    this.url = data.optString("url");
    this.picUrl = data.optString("pic_url");
    this.picName = data.optString("pic_name");
    this.isUrl = data.optInt("isurl");
    this.needLogin = data.optInt("need_login");
    this.actionId = data.optInt("action_id");
    this.miniProgramID = data.optString("app_id");
    this.positionId = data.optInt("position_id");
    this.courseId = data.optLong("course_id");
    this.titleBarColor = data.optString("bg_color");
  }

  public void setActionId(int actionId) {
    this.actionId = actionId;
  }

  public void setAdTitle(String adTitle) {
    this.adTitle = adTitle;
  }

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

  public void setIsUrl(int isUrl) {
    this.isUrl = isUrl;
  }

  public void setMiniProgramID(String miniProgramID) {
    this.miniProgramID = miniProgramID;
  }

  public void setPicName(String picName) {
    this.picName = picName;
  }

  public void setPicUrl(String picUrl) {
    this.picUrl = picUrl;
  }
}
