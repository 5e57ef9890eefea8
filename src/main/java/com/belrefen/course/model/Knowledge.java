package com.belrefen.course.model;

/**
 * A knowledge point of a class hour.
 */
public class Knowledge {

    private String title;
    private long status;
    private long knowledgeId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setKnowledge_id(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
}
