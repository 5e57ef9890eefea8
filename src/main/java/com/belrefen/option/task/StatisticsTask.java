package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's study time this week as the server has it: one record per day (duration in ms), the
 * chart's top, recommended and average lines (seconds a day), the share of students with less
 * time (percent) and the user's total time (seconds).
 */
public class StatisticsTask extends StatusJsonRequest {

    private List<StudyRecord> studyRecords;
    private int maxTime;
    private int recommendLine;
    private int averageLine;
    private int beatPercent;
    private long totalTime;

    public StatisticsTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.doTimeUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getStudyStatistics");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONArray days = json.optJSONArray("list");
        studyRecords = new ArrayList<>();
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            studyRecords.add(new StudyRecord(day.optString("date"), 0, 0, day.optLong("seconds") * 1000));
        }
        maxTime = json.optInt("max_time");
        recommendLine = json.optInt("recommend_time");
        averageLine = json.optInt("average_time");
        beatPercent = json.optInt("beat_percent");
        totalTime = json.optLong("total_time");
    }

    public List<StudyRecord> getStudyRecords() {
        return studyRecords;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getRecommendLine() {
        return recommendLine;
    }

    public int getAverageLine() {
        return averageLine;
    }

    public int getBeatPercent() {
        return beatPercent;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
