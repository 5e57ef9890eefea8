package com.belrefen.tiku.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The ability assessment of a subject. */
public class AbilityDetail {
    private boolean recommend;
    private int recomCourseId;
    private String recomCourseName;
    private String reportTime;
    private int total;
    private String studySuggest;
    private String assessSuggest;
    private float score;
    private int accuracy;
    private final List<Analysis> analyses = new ArrayList<>();
    private final List<KnowledgePoint> knowledges = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public String getStudySuggest() {
        return studySuggest;
    }

    public String getAssessSuggest() {
        return assessSuggest;
    }

    public float getScore() {
        return score;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public List<KnowledgePoint> getKnowledges() {
        return knowledges;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setRecomCourseId(int recomCourseId) {
        this.recomCourseId = recomCourseId;
    }

    public void setRecomCourseName(String recomCourseName) {
        this.recomCourseName = recomCourseName;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStudySuggest(String studySuggest) {
        this.studySuggest = studySuggest;
    }

    public void setAssessSuggest(String assessSuggest) {
        this.assessSuggest = assessSuggest;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void addAnalysise(Analysis analysis) {
        analyses.add(analysis);
    }

    public void addKnowledge(KnowledgePoint point) {
        knowledges.add(point);
    }

    /** One point of the accuracy trend. */
    public static class Analysis {
        private final String date;
        private final int accuracy;

        public Analysis(JSONObject json) {
            date = json.optString("date");
            accuracy = json.optInt("accuracy");
        }
    }

    /** A knowledge point and the share of wrong answers it takes. */
    public static class KnowledgePoint {
        private String title;
        private float rate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        /** A null object gives null. */
        public static KnowledgePoint parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            KnowledgePoint point = new KnowledgePoint();
            point.title = json.optString("title");
            point.rate = (float) json.optDouble("rate");
            return point;
        }
    }
}
