package com.belrefen.tiku.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An exam point. A chapter holds its sections (child points); known/all count the sections the
 * student has marked known. Positions are filled in by the exam-point reader.
 */
public class TestPoint {
    private int id;
    private String name;
    private String chapterName;
    private String summary;
    private String summaryUrl;
    private int isSection;
    private List<TestPoint> childTestPointList;
    private int studentKnow;
    private int chapterId;
    private int chapterIndex;
    private int chapterPosition;
    private int sectionPosition;
    private int known;
    private int all;

    public TestPoint() {
    }

    public TestPoint(JSONObject json) {
        id = json.optInt("id");
        chapterId = json.optInt("chapter_id", id);
        name = json.optString("name");
        summary = json.optString("summary");
        summaryUrl = json.optString("summary_url");
        studentKnow = json.optInt("student_know");
        known = json.optInt("known");
        all = json.optInt("all");
        JSONArray arr = json.optJSONArray("children");
        if (arr != null) {
            childTestPointList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                TestPoint child = new TestPoint(arr.optJSONObject(i));
                child.setSectionPosition(i + 1);
                childTestPointList.add(child);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummaryUrl() {
        return summaryUrl;
    }

    public void setSummaryUrl(String summaryUrl) {
        this.summaryUrl = summaryUrl;
    }

    public void setIsSection(int isSection) {
        this.isSection = isSection;
    }

    public List<TestPoint> getChildTestPointList() {
        return childTestPointList;
    }

    public int getStudentKnow() {
        return studentKnow;
    }

    public void setStudentKnow(int studentKnow) {
        this.studentKnow = studentKnow;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getKnown() {
        return known;
    }

    public void setKnown(int known) {
        this.known = known;
    }

    public int getAll() {
        return all;
    }
}
