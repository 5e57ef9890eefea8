package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * Submits the answers of the paper in ExamHolder (record totalScore/duration) to be scored.
 * questionList holds every question of the report, wrongList the wrong ones.
 */
public class HistorySubmitTask extends BaseRequest {
    public List<Question> questionList;
    public List<Question> wrongList;
    private final String timesUp;
    private final int speed;

    public HistorySubmitTask(TaskCallback callback, short code, String timesUp, int speed) {
        super(callback, code);
        this.timesUp = timesUp;
        this.speed = speed;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        ExamHolder holder = ExamHolder.getInstance();
        params.put("pdid", String.valueOf(holder.totalScore));
        params.put("pdlid", String.valueOf(holder.duration));
        params.put("timesup", timesUp);
        params.put("speed", String.valueOf(speed));
        params.put("answers", CategoryLoadTask.answersOf(holder.questions));
        ApiConfig.putParams(params, "submitPaper");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        super.parseData(data);
        questionList = questions;
        wrongList = CategoryLoadTask.wrongOf(questions);
    }
}
