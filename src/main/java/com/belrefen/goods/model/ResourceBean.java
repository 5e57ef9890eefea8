package com.belrefen.goods.model;

/**
 * The resource of a syllabus section (Gson bean): video, lecture_note or paper.
 */
public class ResourceBean {

    private long id;
    private String title;
    private String discriminator;
    private String path;
    private int paper_id;
    private String video_id;
    private SewiseBean sewise;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getPath() {
        return path;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public SewiseBean getSewise() {
        return sewise;
    }

    public void setSewise(SewiseBean sewise) {
        this.sewise = sewise;
    }

    /**
     * Video source of the resource.
     */
    public static class SewiseBean {

        private String source_id;
        private int encrypt_type;

        public String getSource_id() {
            return source_id;
        }

        public int getEncrypt_type() {
            return encrypt_type;
        }
    }
}
