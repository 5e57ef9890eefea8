package com.belrefen.account.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An exam subject: id and name, read from the server's subject list. */
public class Subject {

    private int id;
    private String name;
    private boolean selected;

    public Subject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Parses a JSON array of {"id","name"} objects; null when the text is no such array. */
    public static List<Subject> list(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Subject> subjects = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                subjects.add(new Subject(o.optInt("id"), o.optString("name")));
            }
            return subjects;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
