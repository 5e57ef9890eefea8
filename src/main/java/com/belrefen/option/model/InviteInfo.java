package com.belrefen.option.model;

import org.json.JSONObject;

/** The invite campaign of the user: rule page, the user's own invite link and friends invited. */
public class InviteInfo {

    private final String ruleUrl;
    private final String shareUrl;
    private final int friendNum;

    public InviteInfo(JSONObject json) {
        ruleUrl = json.optString("rule_url");
        shareUrl = json.optString("share_url");
        friendNum = json.optInt("friend_num");
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getFriendNum() {
        return friendNum;
    }
}
