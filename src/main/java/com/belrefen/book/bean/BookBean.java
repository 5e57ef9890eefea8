package com.belrefen.book.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A book of the question bank (TkBook list and detail). A blank one stands for the "more" cell.
 */
public class BookBean {

    private long id;
    private String name;
    @SerializedName("cover_url")
    private String coverUrl;
    private String description;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }
}
