package com.belrefen.tiku.model;

import org.json.JSONObject;

/** The pay panel's view of a VIP paper. */
public class PaperDetail {
    private final String titleName;
    private final int paperNumber;
    private final String paperName;
    private final String imgUrl;

    public PaperDetail(JSONObject json) {
        titleName = json.optString("title_name");
        paperNumber = json.optInt("paper_number");
        paperName = json.optString("paper_name");
        imgUrl = json.optString("img_url");
    }

    public String getTitleName() {
        return titleName;
    }

    public int getPaperNumber() {
        return paperNumber;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
