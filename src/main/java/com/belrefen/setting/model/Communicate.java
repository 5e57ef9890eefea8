package com.belrefen.setting.model;

/**
 * One row of the feedback conversation. itemType "4" is the welcome row, "1" a message the user
 * sent (userContent), "2" an answer of the service (myContent); sTime is in seconds.
 */
public class Communicate {

    private String itemType;
    private String myContent;
    private String userContent;
    private long sTime;

    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getMyContent() { return myContent; }
    public void setMyContent(String myContent) { this.myContent = myContent; }
    public String getUserContent() { return userContent; }
    public void setUserContent(String userContent) { this.userContent = userContent; }
    public long getsTime() { return sTime; }
    public void setsTime(long sTime) { this.sTime = sTime; }
}
