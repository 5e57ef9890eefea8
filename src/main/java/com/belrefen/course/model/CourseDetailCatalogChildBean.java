package com.belrefen.course.model;

/**
 * A lesson of a goods' catalogue; listen "1" with discriminator "video" can be watched.
 */
public class CourseDetailCatalogChildBean {

    public String id;
    public String name;
    public String title;
    public String listen;
    public String discriminator;
    public String creator;
    public String video_id;
    public SewiseBean sewise;

    /** The lesson's self-hosted video. */
    public static class SewiseBean {
        public String source_id;
        public int encrypt_type;
    }
}
