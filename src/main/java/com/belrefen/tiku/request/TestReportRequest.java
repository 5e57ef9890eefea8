/*
 * Fetches the report for one finished paper attempt, identified by a paper id and a paper-log id,
 * and parses it into public fields. On status 100, onStringResponse reads the share info, paper
 * detail, scores, ads and top wrong knowledge points. It then reads paper_data, which gives one
 * summary map per question category plus the parsed questions. Any other status keeps only the ret
 * message. parseQuestion turns one question object into a Question with its answer shown, or
 * returns null for types QuestionStore does not support; it is reused for the sub-questions of
 * type 5.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取试卷报告
 */
public class TestReportRequest extends ThreadRequest {
    /**
     * One map per category, in response order, with keys type, score, count, total and rank.
     */
    public List<Map<String, String>> categories;
    /**
     * All supported questions across every category in one flat list; each question's indexInList
     * is its position here.
     */
    public List<Question> questions;
    /**
     * The subset of questions whose isTrue is 2.
     */
    public List<Question> wrongQuestions;
    public List<Question.Tag> knowledgeTags;
    public List<Recommend> ads;

    public int status;
    public int difficulty;
    public int pageNum;
    public int paperType;
    public int itemCount;
    public int rightNum;
    public int costTimes;
    public int accuracy;
    /**
     * 0 only when data has is_go_on equal to 0; a missing key or any other value gives 1.
     */
    public int goOn;

    public String avgScore;
    public String score;
    public String userScore;
    public String title;
    public String errorMessage;
    public String shareName;
    public String shareUrl;

    private int paperId;
    private int paperLogId;

    public TestReportRequest(TaskCallback caller, short cmd, int pdid, int pdlid) {
        super(caller, cmd);
        paperId = pdid;
        paperLogId = pdlid;
        url = ApiConfig.defaultUrl;
    }

    /**
     * Returning null for an unsupported type lets both loops in onStringResponse skip the
     * question.
     */
    private Question parseQuestion(JSONObject jo) {
        int type = jo.optInt("type");
        if (!QuestionStore.isSupportedType(type)) {
            return null;
        }

        Question question = new Question();
        question.setItemId(jo.optInt("ExamID"));
        question.setUserAnswer(jo.optString("userAnswer"));
        question.setShowAnswer(true);

        String correctAnswer = jo.optString("yanswer");
        // Falls back to the answer field when yanswer is empty or the literal text "null".
        question.setCorrectAnswer(TextUtils.isEmpty(correctAnswer) || "null".equals(correctAnswer)
                ? jo.optString("answer") : correctAnswer);
        // istrue 1 maps to 1. Any other value, including a missing one, maps to 2, which
        // onStringResponse counts as wrong.
        question.setIsTrue(jo.optInt("istrue") == 1 ? 1 : 2);

        question.setType(type);
        question.setCorrectRate(jo.optString("correctRate"));
        question.setPartnum(jo.optInt("partnum"));
        // whether it is a favor
        question.setFavor(jo.optInt("is_favorite") == 2);
        question.setNoteNum(jo.optInt("notenum"));
        // parse tags
        question.parseTags(jo.optJSONArray("knowledge_point_tag"));

        return question;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("pdid", "" + paperId);
        param.put("pdlid", "" + paperLogId);

        ApiConfig.putParams(param, "testReport");
        return param;
    }

    @Override
    protected void onStringResponse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        status = jsonObject.optInt("status");
        if (status == 100) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject jsonPaper = data.optJSONObject("paperDetail");
            // 被分享的信息
            JSONObject jsonShare = data.optJSONObject("share_paper_info");

            if (data.has("is_go_on") && data.optInt("is_go_on") == 0) {
                goOn = 0;
            } else {
                goOn = 1;
            }
            if (null != jsonShare) {
                // getString throws JSONException when name or url is missing, which stops the rest
                // of the parse.
                shareName = jsonShare.getString("name");
                shareUrl = jsonShare.getString("url");
            }
            if (null != jsonPaper) {
                difficulty = jsonPaper.optInt("jb");
                pageNum = jsonPaper.optInt("pnum");
                avgScore = jsonPaper.optString("avgnum");
                this.userScore = jsonPaper.optString("userScore");
            }

            // get paper data
            jsonPaper = data.optJSONObject("paperData");
            // Without paperData, only the share info, paper detail and goOn are set; the score,
            // title and lists keep their defaults.
            if (null == jsonPaper) {
                return;
            }
            score = jsonPaper.optString("score");
            this.paperType = jsonPaper.optInt("type");
            this.itemCount = jsonPaper.optInt("itemcount");
            this.rightNum = jsonPaper.optInt("right_num");
            accuracy = jsonPaper.optInt("accuracy");
            // The title is required: getString throws if it is absent, while the neighbouring
            // fields fall back to defaults.
            title = jsonPaper.getString("title");
            costTimes = jsonPaper.optInt("cost_times");

            // ads
            JSONArray arr = jsonPaper.optJSONArray("ads");
            if (arr != null&&arr.length() > 0) {
                ads = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    ads.add(new Recommend(o));
                }
            }

            JSONObject wrongPoint = jsonPaper.optJSONObject("wrong_knowledge_point");
            if (null != wrongPoint) {
                arr = wrongPoint.optJSONArray("top5");
                // Created whenever wrong_knowledge_point exists, so it stays empty when top5 is
                // missing.
                knowledgeTags = new ArrayList<>();
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject tagJson = arr.getJSONObject(i);
                    Question.Tag tag = new Question.Tag();
                    tag.setId(tagJson.optInt("id"));
                    tag.setTitle(tagJson.optString("title"));
                    tag.setDefinition(tagJson.optString("defination"));
                    knowledgeTags.add(tag);
                }
            }

            // Summary data for each category of questions
            arr = jsonPaper.optJSONArray("paper_data");
            // If paper_data is missing, categories, questions and wrongQuestions stay null rather
            // than empty.
            if (null == arr) {
                return;
            }

            categories = new ArrayList<>();
            questions = new ArrayList<>();
            wrongQuestions = new ArrayList<>();
            Map<String, String> map;
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = arr.getJSONObject(i);
                // Worked example: isture 8, len 10 and typepercentum "75" give count "8/10" and
                // rank "75%". A missing typepercentum gives rank "%".
                map = new ArrayMap<>();
                // type
                map.put("type", jo.optString("examtype"));
                // score
                map.put("score", "" + jo.optInt("usertypesocre"));
                // correct count / total count
                map.put("count", jo.optInt("isture") + "/" + jo.optInt("len"));
                // total score
                map.put("total", "" + jo.optInt("typesocre"));
                // 超过
                map.put("rank", jo.optString("typepercentum") + "%");

                categories.add(map);

                JSONArray pdata = jo.optJSONArray("pdata");
                // The category summary is already added, so a category without pdata still appears
                // in categories.
                if (null == pdata) {
                    continue;
                }
                int len2 = pdata.length();
                for (int j = 0; j < len2; j++) {
                    jo = pdata.getJSONObject(j);
                    Question question = this.parseQuestion(jo);
                    if (null == question) {
                        continue;
                    }
                    // questions of type 5 carry sub-questions
                    if (question.getType() == 5) {
                        // Sub-questions are parsed by the same rules, and unsupported ones are
                        // dropped. They are attached only to their parent and never enter
                        // questions or wrongQuestions themselves.
                        JSONArray sonItem = jo.optJSONArray("sonitem");
                        if (null != sonItem && sonItem.length() > 0) {
                            int sonLen = sonItem.length();
                            for (int k = 0; k < sonLen; k++) {
                                Question sonQuestion = parseQuestion(sonItem.getJSONObject(k));
                                if (null != sonQuestion) {
                                    question.addSon(sonQuestion);
                                }
                            }
                        }
                    }

                    // The index is taken before the add, so the first question gets 0, the second
                    // 1, and so on.
                    question.setIndexInList(questions.size());
                    questions.add(question);
                    // A type-5 parent is judged by its own istrue, not by its sub-questions.
                    if (question.getIsTrue() == 2) {
                        wrongQuestions.add(question);
                    }

                }// end inner for-loop
            }// end outer for-loop
        } else {
            // For a non-100 status only errorMessage is set; every other field keeps its default.
            errorMessage = jsonObject.optString("ret");
        }
    }


    /**
     * Returns the pdlid given to the constructor.
     */
    public int getPaperLogId() {
        return paperLogId;
    }
}
