package com.belrefen.tiku.model;

import java.util.List;

/** A paper in the exam history with its attempts. */
public class ExamHistory {
    private String title;
    private int status;
    private long subTime;
    private List<History> histories;

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getSubTime() {
        return subTime;
    }

    public List<History> getHistories() {
        return histories;
    }

    /** One attempt. */
    public static class History {
        private String title;
        private long modifyDate;
        private int status;

        public String getTitle() {
            return title;
        }

        public long getModifyDate() {
            return modifyDate;
        }

        public int getStatus() {
            return status;
        }
    }
}
