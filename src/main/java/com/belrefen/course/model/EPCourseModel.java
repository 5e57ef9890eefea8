/*
 * Holds one EP course: its title, id, slide URL, navigation links, translation text, resource type
 * and list of class hours. It also builds the full progress-report URL from those fields.
 * getTranslate and getProgressUrl are the only accessors that transform their values; the rest
 * store and return them as given.
 */
package com.belrefen.course.model;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.CommonUtils;

import java.util.List;

/**
 * EP类型课程实体
 * 
 */
public class EPCourseModel {
	private String title;
	private long    courseId;
	private String  pptURL;
	private String nextOneLink;
	private String progressUrl;
	private String nextLink;
	private String backUrl;
	private String translate;
	private String   resourceType;
	
	/**
	 * Set through setClassList but read through getChList.
	 */
	private List<ClassHour> chList;
	
	public String getTranslate() {
		// Maps a null or blank translation to the empty string, so callers never receive null.
		if(!CommonUtils.isBlank(translate)){
			return translate;
		}
		return "";
	}
	public void setTranslate(String translate) {
		this.translate = translate;
	}
	public long getCourseId() {
		return courseId;
	}
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}
	public String getPptURL() {
		return pptURL;
	}
	public void setPptURL(String pptURL) {
		this.pptURL = pptURL;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNextOneLink() {
		return nextOneLink;
	}
	public void setNextOneLink(String nextOneLink) {
		this.nextOneLink = nextOneLink;
	}
	public List<ClassHour> getChList() {
		return chList;
	}
	public void setClassList(List<ClassHour> chList) {
		this.chList = chList;
	}
	public String getNextLink() {
		return nextLink;
	}
	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}
	public String getProgressUrl(boolean isAPP) {
		// A null or blank progressUrl is returned as it is, with no base URL added.
		if(CommonUtils.isBlank(progressUrl)){
			return progressUrl;
		}
		
		StringBuffer url = new StringBuffer();
		url.append(ApiUrls.eBaseUrl());
		// Drops the first character of the stored path before joining it to the base URL. For
		// example, "/p?id=5" with isAPP true, resource type "2" and nextLink "n" gives the base
		// URL followed by "p?id=5&type=11&resource_type=2&nextLink=n".
		url.append(progressUrl.subSequence(1, progressUrl.length())).append("&");
		url.append(isAPP ? "type=11" : "type=14").append("&");
		url.append("resource_type=" + resourceType).append("&");
		url.append("nextLink=" + nextLink);
		return url.toString();
	}
	public void setProgressUrl(String progressUrl) {
		this.progressUrl = progressUrl;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public String getBackUrl() {
		return backUrl;
	}

}
