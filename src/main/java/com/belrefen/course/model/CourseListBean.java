/*
 * Plain data holder for a course package. It carries a name, a cover picture URL and a list of
 * nested SaasCoursesBean entries. Each entry records a course id, a separate SaasCourseId, its
 * name, type, chapter count, student count, progress, owning package name and an optional list of
 * StageBean objects. There is no logic: every value comes in and goes out through setters and
 * getters. No field gets a default, so the course list and each stage list are null until they are
 * set.
 */
package com.belrefen.course.model;

import com.belrefen.goods.model.StageBean;

import java.util.List;

public class CourseListBean {

    /**
     * Held alongside the per-course packageName below; the two fields are set independently, and
     * nothing keeps them equal.
     */
    private String PackageName;
    private String coverPicUrl;
    private List<SaasCoursesBean> SaasCourses;

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public List<SaasCoursesBean> getSaasCourses() {
        return SaasCourses;
    }

    public void setSaasCourses(List<SaasCoursesBean> SaasCourses) {
        this.SaasCourses = SaasCourses;
    }

    /**
     * Static nested class, so entries can be created without an enclosing CourseListBean.
     */
    public static class SaasCoursesBean {

        private int AllChapter;
        private int CourseId;
        private String CourseName;
        private int CourseType;
        /**
         * Stored as given: no range is enforced and no scale is assumed.
         */
        private double Progress;
        private String packageName;

        public void setSaasCourseId(int saasCourseId) {
            SaasCourseId = saasCourseId;
        }

        /**
         * Kept apart from CourseId, and its setter is declared above the field; neither one is
         * derived from the other.
         */
        private int SaasCourseId;
        /**
         * 关卡列表
         */
        List<StageBean> stageBeanList;

        public int getStudentsNum() {
            return StudentsNum;
        }

        public void setStudentsNum(int studentsNum) {
            StudentsNum = studentsNum;
        }

        private int StudentsNum;

        public int getAllChapter() {
            return AllChapter;
        }

        public void setAllChapter(int AllChapter) {
            this.AllChapter = AllChapter;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getCourseId() {
            return CourseId;
        }

        public void setCourseId(int CourseId) {
            this.CourseId = CourseId;
        }

        public String getCourseName() {
            return CourseName;
        }

        public void setCourseName(String CourseName) {
            this.CourseName = CourseName;
        }

        public int getCourseType() {
            return CourseType;
        }

        public void setCourseType(int CourseType) {
            this.CourseType = CourseType;
        }

        public double getProgress() {
            return Progress;
        }

        public void setProgress(double Progress) {
            this.Progress = Progress;
        }

        public int getSaasCourseId() {
            return SaasCourseId;
        }

        public List<StageBean> getStageBeanList() {
            return stageBeanList;
        }

        public void setStageBeanList(List<StageBean> stageBeanList) {
            this.stageBeanList = stageBeanList;
        }
    }
}
