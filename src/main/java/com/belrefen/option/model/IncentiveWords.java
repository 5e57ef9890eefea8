package com.belrefen.option.model;

import org.json.JSONObject;

/** Today's words of encouragement with their likes; yetTouchLike is 1 when the user liked them. */
public class IncentiveWords {

    private final String id;
    private final String content;
    private int likeNum;
    private final int yetTouchLike;

    public IncentiveWords(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        likeNum = json.optInt("like_num");
        yetTouchLike = json.optInt("yet_touch_like");
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getYetTouchLike() {
        return yetTouchLike;
    }
}
