/*
 * Extends the GMyCourse database entity with extra state for a user's course. That state is filled
 * from JSON by parse or parseEp, or copied from CourseInfo or a Zhibo. Integer flags from JSON
 * become booleans by comparison with 1, and the stored type and isTask strings are read as codes
 * by the is* methods. Both constructors create empty lists and set subjectId to -1, so the list
 * getters return empty lists rather than null until a setter replaces them.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCourse extends GMyCourse {
	public static final int STATUS_DONT_START = 0;
	public static final int STATUS_LEARNING = 1;
	private int status;
	private String projectId;
	private String type_id;
	public List<Zhibo> zbList;
	private long subjectId;
	private boolean isPurchase;
	private boolean isProbation;
	private boolean isAsk;
	/**
	 * Purchase and probation flags from JSON count as true only when they equal these values of 1.
	 */
	private final int IS_PURCHASE = 1;

	private final int IS_PROBATION = 1;
	private String liveId;
	private List<Series> seriesList;
	private List<Gradation> gradationList;
	private List<ResourceWrapper> resourceWrapperList;
	private List<CourseListBean.SaasCoursesBean> saasCoursesBeanList;
	/**
	 * These type codes are compared with getType(); TYPE_IS_ELITE is instead compared with the
	 * caller's argument.
	 */
	private static final String TYPE_IS_EP = "2";
	private static final String TYPE_IS_ZHIBO = "15";
	private static final String TYPE_IS_ELITE = "17";
	public static final String TYPE_IS_KE = "1";
	public static final String TYPE_IS_SAAS = "3";
	public static final String TYPE_IS_SAAS_PAID_COURSE = "4";


	public MyCourse(){
		super();
		seriesList= new ArrayList<>();
		// -1 marks an unknown subject; parse replaces it only when the JSON has subjectId.
		subjectId =  -1;
		gradationList= new ArrayList<>();
		resourceWrapperList = new ArrayList<>();
		saasCoursesBeanList = new ArrayList<>();
	}

	public MyCourse(Long id, String isapp, String picUrl, String name, String type,
					String tName, String courseProgress, String endTime, String studentCounts, int isPast, String putOn, String type_id) {
		super();
		seriesList= new ArrayList<>();
		subjectId =  -1;
		gradationList= new ArrayList<>();
		resourceWrapperList = new ArrayList<>();
		saasCoursesBeanList = new ArrayList<>();
		setId(id);
		setIsApp(isapp);
		setPicUrl(picUrl);
		setName(name);
		setType(type);
		setTeacherName(tName);
		setCourseProgress(courseProgress);
		setEndTime(endTime);
		setStudentCounts(studentCounts);
		setIsPast(isPast);
		setIsTask(putOn);
		setType_id(type_id);
	}

	public List<Gradation> getGradationList() {
		return gradationList;
	}

	@Override
	public String getIsTask() {
		// Maps a blank value to "0" so that isTask and isJumpEp can always parse a number.
		if(CommonUtils.isBlank(super.getIsTask())){
			return "0";
		}
		return super.getIsTask();
	}
	public String getLiveId() {
		return liveId;
	}

	public String getProjectId() {
		return projectId;
	}

	public List<ResourceWrapper> getResourceWrapperList() {
		return resourceWrapperList;
	}

	public List<CourseListBean.SaasCoursesBean> getSaasCoursesBeanList() {
		return saasCoursesBeanList;
	}

	public List<Series> getSeriesList() {
		return seriesList;
	}

	public int getStatus() {
		return status;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public String getType_id() {
		return type_id;
	}

	public boolean isAsk() {
		return isAsk;
	}

	public final boolean isDownloadEpKe(){
		// True only for type "2", which parseEp always sets.
		if(getType().equals(TYPE_IS_EP)){
			return true;
		}
		return false;
	}


	public boolean isElite(String type) {
		return !CommonUtils.isBlank(type) && type.equals(TYPE_IS_ELITE);
	}

	public boolean isJumpEp(){
		// True only when the task code is 3; a non-numeric code makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(getIsTask()) == 3;
	}
	public final boolean isLearning() {
		// Treats any end time other than "0" as learning; copy(CourseInfo) sets "0", so copied
		// courses report false.
		return !getEndTime().equals("0");
	}

	public final boolean isProbation() {
		return isProbation;
	}

	public final boolean isPurchase() {
		return isPurchase;
	}

	public boolean isTask() {
		// Task codes 1 and 2 count as tasks; 0, the default for a blank value, and 3 do not.
		int putOn = Integer.valueOf(getIsTask());
		return putOn == 1 || putOn == 2;
	}

	public final boolean isZhibo() {
		return !CommonUtils.isBlank(getType()) && getType().equals(TYPE_IS_ZHIBO);
	}

	public void parse(JSONObject json) {
		// courseId is read as a string and parsed, so a missing key gives "" and Long.parseLong
		// throws before any other field is set.
		setId(Long.parseLong(json.optString("courseId")));
		setCourseProgress(json.optString("courseProgres"));
		setIsApp(json.optString("isApp"));
		setPicUrl(json.optString("courseImg"));
		setName(json.optString("courseName"));
		setCourseBuy(json.optInt("courseBuy"));
		setType(json.optString("typeId"));
		setTeacherName(json.optString("teacherName"));
		setEndTime(json.optString("courseEndTime"));
		setStudentCounts(json.optString("studentsNum"));
		// Every parsed course is marked with isPast 1, whatever the JSON holds.
		setIsPast(1);
		setIsTask(json.optString("istasks"));
		setLiveId(json.optString("liveId"));
		setProjectId(json.optString("projectId"));
		if (json.has("subjectId")) {
			subjectId = json.optLong("subjectId");
		}
		setType_id(json.optString("type_id"));
		// The purchase and probation flags are set only when their keys exist; otherwise they keep
		// their previous values.
		if (json.has("isPurchase")) {
			setPurchase(json.optInt("isPurchase"));
		}

		if(json.has("isprobation")){
			setProbation(json.optInt("isprobation"));
		}

		if(json.has("isask")){
			// An isask value of 0 sets isAsk to true, and any other value sets it to false.
			if(json.optInt("isask") == 0){
				setAsk(true);
			}else{
				setAsk(false);
			}
		}

	}

	/**
	 * Builds a new course from a live course; its type of "15" equals TYPE_IS_ZHIBO, so isZhibo
	 * returns true for the result.
	 */
	public static MyCourse cpoy(Zhibo zhibo){
		MyCourse course = new MyCourse();
		course.setPicUrl(zhibo.imgUrl);
		course.setId(zhibo.id);
		course.setName(zhibo.title);
		course.setIsApp("0");
		course.setType("15");
		return course;
	}
	public void parseEp(JSONObject json) {
		setId(Long.parseLong(json.optString("epCourseId")));
		setType(TYPE_IS_EP);
		setName(json.optString("epCourseName"));
		setPicUrl(json.optString("epCourseImg"));
	}

	public void setAsk(boolean ask) {
		isAsk = ask;
	}

	public void setGradationList(List<Gradation> gradationList) {
		this.gradationList = gradationList;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public final void setProbation(int probation) {
		// Only the exact value 1 turns probation on; every other number clears it.
		if(IS_PROBATION == probation){
			isProbation=true;
		}else{
			isProbation=false;
		}
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public final void setPurchase(int purchase) {
		if(IS_PURCHASE == purchase){
			isPurchase=true;
		}else{
			isPurchase = false;
		}
	}

	public void setResourceWrapperList(List<ResourceWrapper> resourceWrapperList) {
		this.resourceWrapperList = resourceWrapperList;
	}

	public void setSaasCoursesBeanList(List<CourseListBean.SaasCoursesBean> saasCoursesBeanList) {
		this.saasCoursesBeanList = saasCoursesBeanList;
	}

	public void setSeriesList(List<Series> seriesList) {
		this.seriesList = seriesList;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	/**
	 * Takes the type from CourseInfo's numeric type_id as a string. It then resets progress, end
	 * time and student count to "0", which makes isLearning false.
	 */
	public final void copy(CourseInfo info) {
		setId(info.getId());
		setIsApp(info.getIsApp());
		setPicUrl(info.getPicUrl());
		setType("" + info.getType());
		setTeacherName(info.getTeacherName());
		setName(info.getCourseName());

		setCourseProgress("0");
		setEndTime("0");
		setStudentCounts("0");
		setIsPast(1);
		setIsTask(info.getIsTask());
	}
}
