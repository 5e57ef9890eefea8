package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Submits the answers of a chapter practice (the questions and chapter in ExamHolder) to be
 * scored. questionList holds every question of the report, wrongList the wrong ones.
 */
public class CategoryLoadTask extends BaseRequest {
    public List<Question> questionList;
    public List<Question> wrongList;
    private ShareInfo shareInfo;

    public CategoryLoadTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        ExamHolder holder = ExamHolder.getInstance();
        params.put("icid", String.valueOf(holder.currentChapter == null ? 0 : holder.currentChapter.getIcid()));
        params.put("answers", answersOf(holder.questions));
        ApiConfig.putParams(params, "submitPractice");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        super.parseData(data);
        questionList = questions;
        wrongList = wrongOf(questions);
        JSONObject share = new JSONObject(data).optJSONObject("share");
        if (share != null) {
            shareInfo = new ShareInfo(share.optString("title"), share.optString("content"), share.optString("url"));
        }
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /** {"itemId":"answer"} of every answered question and sub-question. */
    static String answersOf(List<Question> questions) {
        JSONObject json = new JSONObject();
        putAnswers(json, questions);
        return json.toString();
    }

    private static void putAnswers(JSONObject json, List<Question> questions) {
        if (questions == null) {
            return;
        }
        for (Question q : questions) {
            if (q.getSons() != null) {
                putAnswers(json, q.getSons());
            } else if (q.isDone()) {
                try {
                    json.put(String.valueOf(q.getItemId()), q.getUserAnswer());
                } catch (JSONException e) {
                    // a string value is always accepted
                }
            }
        }
    }

    /** The report questions the server marked wrong, each shown with its answer. */
    static List<Question> wrongOf(List<Question> questions) {
        List<Question> wrong = new ArrayList<>();
        for (Question q : questions) {
            q.setShowAnswer(true);
            if (q.getIsTrue() == 2) {
                wrong.add(q);
            }
        }
        return wrong;
    }
}
