package com.belrefen.course.model;

/**
 * A stage of a course (element of MyCourse's gradation list).
 */
public class Gradation {
}
