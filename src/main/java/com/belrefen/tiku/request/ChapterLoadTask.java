package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** The questions of a chapter to practise, with the student's earlier answers. */
public class ChapterLoadTask extends BaseRequest {
    private final Chapter chapter;

    public ChapterLoadTask(Chapter chapter, TaskCallback callback, short code) {
        super(callback, code);
        this.chapter = chapter;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("icid", String.valueOf(chapter.getIcid()));
        ApiConfig.putParams(params, "chapterQuestions");
        return params;
    }
}
