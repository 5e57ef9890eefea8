package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three lists: the chapters of a category (icid), the exam-point books of the subject, or the
 * exam-point chapters of one book (pointId) with the chapter last read.
 */
public class ChapterListTask extends BaseRequest {
    public List<Chapter> chapters;
    private List<TestPoint> points;
    private int chapterId;
    private final String act;
    private final Map<String, String> params = new ArrayMap<>();

    public ChapterListTask(TaskCallback callback, short code, int icid) {
        super(callback, code);
        act = "chapterList";
        params.put("icid", String.valueOf(icid));
    }

    public ChapterListTask(TaskCallback callback, short code) {
        super(callback, code);
        act = "pointList";
    }

    public ChapterListTask(TaskCallback callback, long pointId, short code) {
        super(callback, code);
        act = "pointChapters";
        params.put("book_id", String.valueOf(pointId));
    }

    @Override
    protected Map<String, String> buildParams() {
        ApiConfig.putParams(params, act);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONArray arr = json.optJSONArray("chapters");
        if ("chapterList".equals(act)) {
            chapters = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                chapters.add(new Chapter(arr.getJSONObject(i), false, arr.length()));
            }
            return;
        }
        chapterId = json.optInt("chapter_id");
        points = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            points.add(new TestPoint(arr.getJSONObject(i)));
        }
    }

    /** The exam-point books. */
    public List<TestPoint> getTestPoints() {
        return points;
    }

    /** The chapters of a book; each holds its sections. */
    public List<TestPoint> getChapters() {
        return points;
    }

    public int getChapterId() {
        return chapterId;
    }
}
