package com.belrefen.tiku.model;

import org.json.JSONObject;

/** A paid paper in the VIP list. */
public class VipPaper {
    public int id;
    public String title;
    public String price;
    public String img;
    public boolean bought;

    public VipPaper(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        price = json.optString("price");
        img = json.optString("img");
        bought = json.optInt("is_buy") == 1;
    }
}
