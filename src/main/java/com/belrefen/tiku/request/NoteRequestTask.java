package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Note;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notes of a question (act "noteList", a page of them, only the student's own when mine is
 * set), or a note saved (act "saveNote" with content). resultCode is the server status.
 */
public class NoteRequestTask extends BaseRequest {
    public int resultCode;
    public List<Note> notes;
    /** The text saved by "saveNote". */
    public String content;
    private final int noteId;
    private final int itemId;
    private final boolean mine;
    private final int page;
    private final String act;

    public NoteRequestTask(TaskCallback callback, short code, int noteId, int itemId, boolean mine, int page, String act) {
        super(callback, code);
        this.noteId = noteId;
        this.itemId = itemId;
        this.mine = mine;
        this.page = page;
        this.act = act;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("note_id", String.valueOf(noteId));
        params.put("item_id", String.valueOf(itemId));
        params.put("mine", mine ? "1" : "0");
        params.put("page", String.valueOf(page));
        if (content != null) {
            params.put("content", content);
        }
        ApiConfig.putParams(params, act);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        resultCode = statusCode;
        JSONArray arr = new JSONObject(data).optJSONArray("notes");
        notes = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            notes.add(new Note(arr.getJSONObject(i)));
        }
    }
}
