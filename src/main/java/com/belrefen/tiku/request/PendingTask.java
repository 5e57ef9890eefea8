package com.belrefen.tiku.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches into QuestionStore the contents of the given questions (and sub-questions) it does not
 * hold yet, then reports the whole list done on the main thread.
 */
public class PendingTask extends ThreadRequest {

    public interface ProgressListener {
        void onProgress(int index, int total);
    }

    private final Context context;
    private final List<Question> questions;

    public PendingTask(Context context, List<Question> questions, ProgressListener listener) {
        super(new Done(listener, questions.size()), (short) 16);
        this.context = context.getApplicationContext();
        this.questions = questions;
        url = ApiConfig.defaultUrl;
    }

    private static final class Done implements TaskCallback {
        private final ProgressListener listener;
        private final int total;

        Done(ProgressListener listener, int total) {
            this.listener = listener;
            this.total = total;
        }

        @Override
        public void onTaskBack(short code) {
            if (listener != null) {
                listener.onProgress(total, total);
            }
        }
    }

    private void collectIds(List<Question> list, StringBuilder ids) {
        for (Question q : list) {
            if (!QuestionStore.hasData(context, q.getItemId())) {
                ids.append(ids.length() == 0 ? "" : ",").append(q.getItemId());
            }
            if (q.getSons() != null) {
                collectIds(q.getSons(), ids);
            }
        }
    }

    @Override
    protected Map<String, String> buildParams() {
        StringBuilder ids = new StringBuilder();
        collectIds(questions, ids);
        if (ids.length() == 0) {
            // nothing to fetch: the request is skipped and the task finishes at once
            url = null;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("ids", ids.toString());
        ApiConfig.putParams(params, "questionContent");
        return params;
    }

    @Override
    protected void onStringResponse(String json) throws JSONException {
        JSONObject items = new JSONObject(json).getJSONObject("data").getJSONObject("items");
        Iterator<String> keys = items.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            QuestionStore.saveData(context, Integer.parseInt(id), items.getJSONObject(id).toString());
        }
    }

    /** True once done or cancelled. */
    public boolean isFinished() {
        return isCancelled();
    }
}
