package com.belrefen.tiku.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A question-bank category (a top chapter of a subject) with its intro video. */
public class Category implements Serializable {
    private int icid;
    private String title;
    private int examRate;
    private int num;
    private int rate;
    private String picUrl;
    private String vid;
    private String sourceId;
    private int encyptType;
    private boolean newVideo;
    private String encyptKeyIv;

    public Category(JSONObject json) {
        icid = json.optInt("icid");
        title = json.optString("title");
        examRate = json.optInt("exam_rate");
        num = json.optInt("num");
        rate = json.optInt("rate");
        picUrl = json.optString("pic_url");
        vid = json.optString("vid");
        sourceId = json.optString("sourceid");
        encyptType = json.optInt("enctype");
        newVideo = !json.optString("sourceid").isEmpty();
        encyptKeyIv = json.optString("key_iv");
    }

    public int getIcid() {
        return icid;
    }

    public String getTitle() {
        return title;
    }

    public int getExamRate() {
        return examRate;
    }

    public int getNum() {
        return num;
    }

    public int getRate() {
        return rate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVid() {
        return vid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getEncyptType() {
        return encyptType;
    }

    public boolean isNewVideo() {
        return newVideo;
    }

    public String getEncyptKeyIv() {
        return encyptKeyIv;
    }
}
