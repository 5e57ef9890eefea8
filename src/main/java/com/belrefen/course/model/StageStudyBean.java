/*
 * Plain holder for stage study data: a list of stages, each with a picture and an int type, plus
 * one title entry with a description and a picture. Values arrive only through the setters and
 * nothing checks them, so getters return null until set.
 */
package com.belrefen.course.model;

import java.util.List;

public class StageStudyBean {
    private List<StageBean> stage;
    private StageTitleBean stageTitle;


    public List<StageBean> getStage() {
        return stage;
    }

    public StageTitleBean getStageTitle() {
        return stageTitle;
    }

    public void setStage(List<StageBean> stage) {
        this.stage = stage;
    }

    public void setStageTitle(StageTitleBean stageTitle) {
        this.stageTitle = stageTitle;
    }

    /**
     * One stage entry; the type is stored as given, with no range check.
     */
    public static class StageBean {
        private String picture;
        private int type;

        public String getPicture() {
            return picture;
        }

        public int getType() {
            return type;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class StageTitleBean {
        private String desc;
        private String picture;

        public String getDesc() {
            return desc;
        }

        public String getPicture() {
            return picture;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

}
