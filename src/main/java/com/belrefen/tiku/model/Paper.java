package com.belrefen.tiku.model;

import org.json.JSONObject;

/** A paper the student has taken: paper data id, title, submit time, status (1 finished). */
public class Paper {
    private final int id;
    private final String title;
    private final long subTime;
    private final int status;

    public Paper(JSONObject json) {
        id = json.optInt("paper_data_id");
        title = json.optString("title");
        subTime = json.optLong("sub_time");
        status = json.optInt("status");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getSubTime() {
        return subTime;
    }

    public int getStatus() {
        return status;
    }
}
