package com.belrefen.learn.sign.model;

/**
 * Holds one day's sign record: an id, a status code, a date string and the points earned.
 */
public class SignInfo {

    private int id;
    private int status;
    private String date;
    private int points;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only status 1 counts as signed; any other value, including the default 0, does not.
     */
    public boolean isSigned() {
        return status == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
