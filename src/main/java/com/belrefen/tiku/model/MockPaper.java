package com.belrefen.tiku.model;

import org.json.JSONObject;

/** A paper in a list, with the student's state on it (0 unfinished, 1 finished, other not begun). */
public class MockPaper {
    public int etype;
    public int stuStatus;
    public int pdId;
    public int paperId;
    public int pdlid;
    public String paperTitle;

    public MockPaper() {
    }

    public MockPaper(JSONObject json) {
        etype = json.optInt("etype");
        stuStatus = json.optInt("stu_status", -1);
        pdId = json.optInt("pdid");
        paperId = json.optInt("paper_id");
        pdlid = json.optInt("pdlid");
        paperTitle = json.optString("title");
    }
}
