package com.belrefen.goods.adapter;

import com.belrefen.common.api.ApiUrls;

/**
 * State of the course study screen shared by its catalog, answers and notes tabs and the player:
 * the section being studied, where playback stands, and the web pages of the answers and notes
 * tabs (each ends with the parameter that takes the catalog or student id).
 */
public final class GoodsState {

    public static final String answerUrl = ApiUrls.fundBaseUrl() + "course-answer?course_id=";
    public static final String faqUrl = ApiUrls.fundBaseUrl() + "course-faq?course_id=";
    public static final String NOTES_URL = ApiUrls.fundBaseUrl() + "course-notes?course_id=";
    public static final String NOTE_ADD_URL = ApiUrls.fundBaseUrl() + "course-note-add?student_id=";

    /** Id of the section studied now (also the saved resume item). */
    public static int sectionId;
    public static String sectionName = "";
    public static String resourceId = "";
    public static String syllabusId = "";
    public static String courseCatalogId = "";
    public static int stageIndex;
    /** Playback position and duration in seconds. */
    public static int playPosition;
    public static int totalTime;
    public static boolean pdfOpening;
    /** True while the study screen is in the foreground; its progress is saved on pause then. */
    public static boolean resumed;

    private GoodsState() {
    }
}
