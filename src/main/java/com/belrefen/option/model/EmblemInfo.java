package com.belrefen.option.model;

import org.json.JSONObject;

/** A sign-in badge: its picture, name and the signed days it needs; index is its place in the wall. */
public class EmblemInfo {

    private int index;
    private final String imgUrl;
    private final String name;
    private final int needDays;
    private final boolean owned;

    public EmblemInfo(JSONObject json) {
        imgUrl = json.optString("img_url");
        name = json.optString("name");
        needDays = json.optInt("need_days");
        owned = json.optInt("owned") == 1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getNeedDays() {
        return needDays;
    }

    public boolean isOwned() {
        return owned;
    }
}
