package com.belrefen.tiku.model;

import org.json.JSONObject;

/** One entry of the exercise history: a paper record and its state (0 unfinished, 1 finished). */
public class ExerciseHistoryNew {
    private final String title;
    private final int paper_data_id;
    private final int paper_data_log_id;
    private final int status;
    private final int type;
    private final long time;

    public ExerciseHistoryNew(JSONObject json) {
        title = json.optString("title");
        paper_data_id = json.optInt("paper_data_id");
        paper_data_log_id = json.optInt("paper_data_log_id");
        status = json.optInt("status");
        type = json.optInt("type");
        time = json.optLong("time");
    }

    public String getTitle() {
        return title;
    }

    public int getPaper_data_id() {
        return paper_data_id;
    }

    public int getPaper_data_log_id() {
        return paper_data_log_id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
