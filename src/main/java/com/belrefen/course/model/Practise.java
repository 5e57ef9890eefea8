package com.belrefen.course.model;

/**
 * The practice paper of a class hour.
 */
public class Practise {

    private final String paperId;
    private final String projectId;
    private final String subjectId;

    public Practise(String paperId, String projectId, String subjectId) {
        this.paperId = paperId;
        this.projectId = projectId;
        this.subjectId = subjectId;
    }
}
