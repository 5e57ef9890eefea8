/*
 * Requests one study right's syllabus from the studyRights endpoint and parses the reply by the
 * right's paper_type. Each paper type fills only its own result: types 1 and 2 build syllabusList,
 * type 3 builds todayTask, and type 5 reads an integer status; any other type leaves all three
 * unset. TikuLauncher reads these through the getters after the task reports back, and chooses
 * among them by getPaperType. A blank reply, or one without a right object, leaves every field at
 * its default, so paperType reads 0.
 */
package com.belrefen.learn.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.learn.bean.SyllabusBean;
import com.belrefen.learn.bean.SyllabusChildBean;
import com.belrefen.learn.bean.TodayTask;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyllabusTask extends StatusJsonRequest {

    /**
     * The right whose syllabus is requested. It is sent as right_id and handed back to callers
     * with the list.
     */
    private long rightId;
    private List<SyllabusBean> syllabusList;
    private TodayTask todayTask;
    private int paperType;
    private int syllabusStatus;

    public SyllabusTask(TaskCallback callback, long rightId) {
        super(callback, (short) 1);
        this.rightId = rightId;
    }

    @Override
    protected Map<String, String> buildParams() {
        // url is assigned here, when the parameters are built, not in the constructor; getSyllabus
        // goes to putTokenParams along with the map.
        this.url = ApiUrls.apideaBaseUrl() + "studyRights";
        Map<String, String> params = new ArrayMap<>();
        params.put("right_id", String.valueOf(rightId));
        ApiUrls.putTokenParams(params, "getSyllabus");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (CommonUtils.isBlank(json)) {
            return;
        }
        JSONObject root = new JSONObject(json);
        JSONObject rightObj = root.optJSONObject("right");
        if (rightObj == null) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric paper_type, and 0 matches no case.
        paperType = rightObj.optInt("paper_type");
        switch (paperType) {
            case 1: {
                JSONArray array = root.optJSONArray("syllabus");
                // A missing or empty array leaves syllabusList null, not empty.
                if (array != null && array.length() > 0) {
                    syllabusList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        // Each entry becomes a SyllabusBean built from its own JSON. It gets a
                        // MockPaper when paper_detail is an object, and entries that are not
                        // objects are skipped.
                        SyllabusBean bean = new SyllabusBean(item);
                        bean.setPaperType(paperType);
                        JSONObject paperObj = item.optJSONObject("paper_detail");
                        if (paperObj != null) {
                            bean.setMockPaper(new MockPaper(paperObj));
                        }
                        syllabusList.add(bean);
                    }
                }
                break;
            }

            case 2: {
                JSONArray array = root.optJSONArray("syllabus");
                if (array != null && array.length() > 0) {
                    syllabusList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        SyllabusBean bean = new SyllabusBean();
                        // Each entry is read as a Category for the group row; the adapter shows
                        // that category's title and counts for paper type 2.
                        bean.setCategory(new Category(item));
                        bean.setPaperType(paperType);
                        // optString returns the childlist array as JSON text, which JsonUtil then
                        // parses into SyllabusChildBean children.
                        bean.setChildList(JsonUtil.parseList(item.optString("childlist"), SyllabusChildBean.class));
                        syllabusList.add(bean);
                    }
                }
                break;
            }

            case 3: {//当日任务
                // For this type, syllabus is a single object, not an array.
                JSONObject taskjson = root.optJSONObject("syllabus");
                if (taskjson != null) {
                    todayTask = new TodayTask(taskjson);
                }
                break;
            }

            case 5: {//EXAM_ID
                // For this type, syllabus is a plain integer; optInt gives 0 when it is missing.
                syllabusStatus = root.optInt("syllabus");
                break;
            }
        }
    }

    public List<SyllabusBean> getSyllabusList() {
        // Null unless the paper type was 1 or 2 and the array had entries.
        return syllabusList;
    }

    public long getRightId() {
        return rightId;
    }

    public TodayTask getTodayTask() {
        return todayTask;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getSyllabusStatus() {
        return syllabusStatus;
    }


}
