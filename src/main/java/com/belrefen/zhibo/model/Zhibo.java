package com.belrefen.zhibo.model;

/**
 * A live lesson (or its replay) as the live, course and download screens pass it around.
 */
public class Zhibo {

    public long id;
    public long seriesId;
    public long recoderId;
    /** 0 not started, 1 live, 2 over (replay). */
    public int roomState;
    /** Gensee room number; above 1000 the room is a Gensee room. */
    public int roomGenessId;
    public long startTime;
    public long endTime;
    public String tName;
    public String title;
    public String imgUrl;
    public String project;
    public String subject;
    public String projectId;
    public String subjectId;
    public String summary;
    public String videoID;
    public String vid;
    public String localUrl;
    public Integer state;
    public boolean isZhanshi;
    public boolean isNewVideo;
    public int countInlive;
    public boolean isNeedPay;
    public double price;
    public boolean isBuy;
    public boolean isSeries;

    private String isBig;
    private String sourceId;
    private int encyptType;

    public String getIsBig() {
        return isBig;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getEncyptType() {
        return encyptType;
    }
}
