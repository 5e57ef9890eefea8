package com.belrefen.goods.model;

import java.util.List;

/**
 * One stage of a course syllabus (Gson bean); syllabus holds its chapters.
 */
public class StageBean {

    private String id;
    private String name;
    private String course_id;
    private List<ChapterBean> syllabus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCourse_id() {
        return course_id;
    }

    public List<ChapterBean> getSyllabus() {
        return syllabus;
    }

    public void setSyllabus(List<ChapterBean> syllabus) {
        this.syllabus = syllabus;
    }
}
