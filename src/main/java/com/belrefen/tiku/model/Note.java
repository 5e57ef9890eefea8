package com.belrefen.tiku.model;

import org.json.JSONObject;

/** A note left on a question. */
public class Note {
    private final int id;
    private final String content;
    private final String nickname;
    private final boolean mine;
    private int follows;
    private boolean collected;

    public Note(JSONObject json) {
        id = json.optInt("id");
        content = json.optString("content");
        nickname = json.optString("nickname");
        mine = json.optInt("is_mine") == 1;
        follows = json.optInt("follows");
        collected = json.optInt("is_collected") == 1;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMine() {
        return mine;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
