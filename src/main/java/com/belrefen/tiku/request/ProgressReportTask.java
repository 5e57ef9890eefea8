package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Tells the server which exam point of a book the student read last. */
public class ProgressReportTask extends BaseRequest {
    private final int pointId;
    private final long bookId;

    public ProgressReportTask(TaskCallback callback, short code, int pointId, long bookId) {
        super(callback, code);
        this.pointId = pointId;
        this.bookId = bookId;
        url = ApiUrls.chapterPointUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("chapter_id", String.valueOf(pointId));
        params.put("book_id", String.valueOf(bookId));
        ApiConfig.putParams(params, "pointProgress");
        return params;
    }
}
