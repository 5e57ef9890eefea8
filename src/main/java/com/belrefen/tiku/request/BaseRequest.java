package com.belrefen.tiku.request;

import android.util.SparseIntArray;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A question-bank request to ApiConfig.defaultUrl answered as {status, ret, data}. message and
 * errorMessage hold the server's ret; by default data.questions fills questions (the same list as
 * reportQuestions), and a paper's pdid, pdlid and time (seconds) go to ExamHolder.
 */
public abstract class BaseRequest extends StatusJsonRequest {
    public List<Question> questions;
    public List<Question> reportQuestions;
    public String message;
    public String errorMessage;

    public BaseRequest(TaskCallback callback, short code) {
        super(callback, code);
        url = ApiConfig.defaultUrl;
    }

    /** Sends the parameters as a form body. */
    protected final void sendWithBody() {
        enableFormBody();
    }

    @Override
    protected SparseIntArray getStatusMap() {
        // Called once ret is read, for every answer, so message is set on failures too.
        message = errorMessage = ret;
        return super.getStatusMap();
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        questions = reportQuestions = parseQuestions(json.optJSONArray("questions"));
        if (json.has("pdid")) {
            ExamHolder.getInstance().totalScore = json.optInt("pdid");
            ExamHolder.getInstance().duration = json.optInt("pdlid");
            ExamHolder.getInstance().correctCount = json.optInt("time");
        }
    }

    /** The supported questions of arr, numbered in order (null arr gives an empty list). */
    static List<Question> parseQuestions(JSONArray arr) {
        List<Question> list = new ArrayList<>();
        if (arr == null) {
            return list;
        }
        for (int i = 0; i < arr.length(); i++) {
            Question q = parseQuestion(arr.optJSONObject(i));
            if (q != null) {
                q.setNum(list.size() + 1);
                q.setIndexInList(list.size());
                list.add(q);
            }
        }
        return list;
    }

    /** One question as the server lists it; null for a type the app does not show. */
    static Question parseQuestion(JSONObject jo) {
        if (jo == null || !QuestionStore.isSupportedType(jo.optInt("type"))) {
            return null;
        }
        Question q = new Question();
        q.setItemId(jo.optInt("ExamID"));
        q.setType(jo.optInt("type"));
        q.setPid(jo.optInt("pid"));
        q.setTitle(jo.optString("title"));
        q.setPartnum(jo.optInt("partnum"));
        q.setCorrectAnswer(jo.optString("answer"));
        q.setCorrectRate(jo.optString("correctRate"));
        q.setUserAnswer(jo.optString("userAnswer"));
        q.setHistory(!jo.optString("userAnswer").isEmpty());
        q.setIsTrue(jo.optInt("istrue"));
        q.setFavor(jo.optInt("is_favorite") == 2);
        q.setTopicTag(jo.optInt("is_tag") == 1);
        q.setNoteNum(jo.optInt("notenum"));
        q.parseTags(jo.optJSONArray("knowledge_point_tag"));
        JSONArray sons = jo.optJSONArray("sonitem");
        if (sons != null) {
            for (int i = 0; i < sons.length(); i++) {
                Question son = parseQuestion(sons.optJSONObject(i));
                if (son != null) {
                    q.addSon(son);
                }
            }
        }
        return q;
    }
}
