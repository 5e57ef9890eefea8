package com.belrefen.tiku.model;

import org.json.JSONObject;

/** A recommendation shown after a report: a web page or a live lesson. */
public class Recommend {
    private final String title;
    private final String linkUrl;
    private final long eventId;

    public Recommend(JSONObject json) {
        title = json.optString("title");
        linkUrl = json.optString("link_url");
        eventId = json.optLong("event_id");
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getEventId() {
        return eventId;
    }
}
