package com.belrefen.course.model;

import org.json.JSONObject;

/**
 * A comment on a subscription column.
 */
public class SubscribeCommentBean {

    private final String nickname;
    private final String content;
    private final long appraisalDate;
    private final String picUrl;

    public SubscribeCommentBean(JSONObject json) {
        nickname = json.optString("nickname");
        content = json.optString("content");
        appraisalDate = json.optLong("appraisal_date");
        picUrl = json.optString("pic_url");
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    /** Seconds since the epoch. */
    public long getAppraisal_date() {
        return appraisalDate;
    }

    public String getPic_url() {
        return picUrl;
    }
}
