package com.belrefen.tiku.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A chapter or section of a category: question count, answered count, sections, handout. */
public class Chapter implements Serializable {
    private int icid;
    private String title;
    private int num;
    private int rate;
    private boolean son;
    /** Number of root chapters in the list this one belongs to. */
    public int groupCount;
    private List<Chapter> sons;
    private Handout handout;

    public Chapter() {
    }

    public Chapter(JSONObject json, boolean son, int groupCount) {
        icid = json.optInt("icid");
        title = json.optString("title");
        num = json.optInt("num");
        rate = json.optInt("rate");
        this.son = son;
        this.groupCount = groupCount;
        JSONArray arr = json.optJSONArray("sons");
        if (arr != null && arr.length() > 0) {
            sons = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                sons.add(new Chapter(arr.optJSONObject(i), true, groupCount));
            }
        }
        JSONObject h = json.optJSONObject("handout");
        if (h != null) {
            handout = new Handout(h.optString("title"), h.optString("url"), h.optLong("size"));
        }
    }

    public int getIcid() {
        return icid;
    }

    public void setIcid(int icid) {
        this.icid = icid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isSon() {
        return son;
    }

    public List<Chapter> getSons() {
        return sons;
    }

    public Handout getHandout() {
        return handout;
    }

    /** The chapter's handout PDF. */
    public static class Handout implements Serializable {
        private final String title;
        private final String url;
        private final long size;

        public Handout(String title, String url, long size) {
            this.title = title;
            this.url = url;
            this.size = size;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }
    }
}
