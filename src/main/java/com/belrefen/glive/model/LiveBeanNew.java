package com.belrefen.glive.model;

/**
 * One live lesson of the live schedule; start and end are epoch milliseconds.
 */
public class LiveBeanNew {

    private long id;
    private String title;
    private String livetime;
    private long startTime;
    private long endTime;
    private String liveurl;
    private String backurl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLivetime() {
        return livetime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public String getBackurl() {
        return backurl;
    }
}
