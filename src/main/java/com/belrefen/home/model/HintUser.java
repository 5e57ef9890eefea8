/*
 * Holds one user entry read from a JSON object: id, nickname, avatar URL, a seconds count and an
 * info text, read-only after construction.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

public class HintUser {

    //用户ID
    private long id;
    //头像地址
    private String headUrl;
    //用户昵称
    private String nickname;
    private long seconds;
    private String info;

    /**
     * Missing keys give 0 for numbers and an empty string for text instead of an exception.
     */
    public HintUser(JSONObject obj) {
        id = obj.optLong("id");
        nickname = obj.optString("nickname");
        headUrl = obj.optString("head_url");
        seconds = obj.optLong("seconds");
        info = obj.optString("info");
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getNickname() {
        return nickname;
    }

    public long getSeconds() {
        return seconds;
    }
}
