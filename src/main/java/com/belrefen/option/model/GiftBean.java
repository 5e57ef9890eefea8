package com.belrefen.option.model;

import org.json.JSONObject;

/** A course gift of the invite campaign; status 1 can still be redeemed, 2 redeemed, 3 sent. */
public class GiftBean {

    private final String giftName;
    private final int status;
    private final String subjectId;
    private final String courseId;
    private boolean selected;

    public GiftBean(JSONObject json) {
        giftName = json.optString("gift_name");
        status = json.optInt("status");
        subjectId = json.optString("subject_id");
        courseId = json.optString("course_id");
    }

    public String getGiftName() {
        return giftName;
    }

    public int getStatus() {
        return status;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseId() {
        return courseId;
    }
}
