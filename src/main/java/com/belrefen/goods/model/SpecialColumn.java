package com.belrefen.goods.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of goods (or news / free courses) as the home page and the column screen show it.
 * type: 1 goods, 2 news, 3 free courses; style picks the layout (1 light course, 4 books,
 * 5 quality courses).
 */
public class SpecialColumn {

    private long id;
    private String name;
    private int type;
    private int style;
    private boolean hasAll;
    private List<Goods> goodsList;

    public SpecialColumn(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        name = json.optString("name");
        type = json.optInt("type");
        style = json.optInt("style");
        hasAll = json.optInt("has_list") == 1;
        JSONArray array = json.optJSONArray("goods_list");
        if (array != null) {
            goodsList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    goodsList.add(new Goods(item));
                }
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public boolean hasAll() {
        return hasAll;
    }

    public boolean isGoods() {
        return type == 1;
    }

    public boolean isNews() {
        return type == 2;
    }

    public boolean isFreeCourse() {
        return type == 3;
    }

    public boolean isStyle1() {
        return style == 1;
    }

    public boolean isStyle4() {
        return style == 4;
    }

    public boolean isStyle5() {
        return style == 5;
    }
}
