package com.belrefen.index.model;

import org.json.JSONObject;

/**
 * One row of a study ranking: the learner and the value ranked (study minutes or questions done).
 */
public class Rank {

    private final int ranking;
    private final String nickname;
    private final String avatar;
    private final long value;

    public Rank(JSONObject json) {
        ranking = json.optInt("ranking");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        value = json.optLong("value");
    }

    public int getRanking() {
        return ranking;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getValue() {
        return value;
    }
}
