package com.belrefen.glive.fragment;

/**
 * A live the user subscribed to, as kept in the local glive_info table.
 */
public class LiveEntry {

    private long id;
    private String date;
    private int subscribed;

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed == 1;
    }
}
