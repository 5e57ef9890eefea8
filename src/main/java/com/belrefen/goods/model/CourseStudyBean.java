/*
 * Plain record of where a learner is in a subject course: catalog, item, resource, stage position
 * and total time, plus a first-launch flag.
 */
package com.belrefen.goods.model;

/**
 * 科目课程学习记录
 */
public class CourseStudyBean {

  private String courseCatalogId;
  private int itemId;
  private String resourceId;
  private String resourceName;
  private int stagePosition;
  private int totalTime;
  /**
   * Starts true for every new instance and changes only through setFirstEnterApp.
   */
  private boolean isFirstEnterApp = true;

  public String getCourseCatalogId() {
    return courseCatalogId;
  }

  public int getItemId() {
    return itemId;
  }

  public String getResourceId() {
    return resourceId;
  }

  public String getResourceName() {
    return resourceName;
  }

  public int getStagePosition() {
    return stagePosition;
  }

  public int getTotalTime() {
    return totalTime;
  }

  public boolean isFirstEnterApp() {
    return isFirstEnterApp;
  }

  public void setCourseCatalogId(String courseCatalogId) {
    this.courseCatalogId = courseCatalogId;
  }

  public void setFirstEnterApp(boolean firstEnterApp) {
    isFirstEnterApp = firstEnterApp;
  }

  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  public void setStagePosition(int stagePosition) {
    this.stagePosition = stagePosition;
  }

  public void setTotalTime(int totalTime) {
    this.totalTime = totalTime;
  }
}
