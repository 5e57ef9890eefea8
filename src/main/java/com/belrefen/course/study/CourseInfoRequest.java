/*
 * Builds a course-info request and turns the JSON reply into a tree of series, sections and class
 * hours. Each class hour is matched against the download records stored on the device. The
 * constructors fill a parameter map, which setProjectSubject can extend before buildParams hands
 * it over with the course-info URL. parseResponse loads every download record and passes them to
 * parseCourse, which also caches the raw reply per course id through saveToCache and hasCache.
 * After a parse, classHours, trialHours and getSeriesList expose the full tree, while myCourse
 * keeps only series that contain downloaded hours.
 */
package com.belrefen.course.study;

import android.content.Context;

import com.belrefen.video.UrlBuilder;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseInfoRequest extends CourseRequest {

	/**
	 * Used for both the download database and the file cache.
	 */
	private Context appContext;

	/**
	 * Shared by both constructors and setProjectSubject, and returned as-is by buildParams, so
	 * project and subject must be set before the request is built.
	 */
	private Map<String, String> params;

	/**
	 * classHours collects every parsed hour of mission type 1, and trialHours only those also
	 * flagged as trial lessons; a successful parse replaces both lists.
	 */
	public List<ClassHour> classHours, trialHours;
	/**
	 * downloadCourse carries the full series list, while myCourse ends with only the series
	 * holding downloaded hours, or null.
	 */
	public MyCourse myCourse, downloadCourse;
	private List<Series> seriesList;
	/**
	 * Used as the class hours' subject id only when it is all digits; otherwise 37 is used.
	 */
	private String subjectId;

	/**
	 * Starts as the constructor's id and is overwritten by the reply's courseId; it also names the
	 * cache entry.
	 */
	private long courseId;
	private Series currentSeries;
	public String rawJson = "";
	private boolean skipCache = false;

	/**
	 * The "next" object of studyStatus, kept only when studyStatus is present.
	 */
	private JSONObject nextStudy;

	public CourseInfoRequest(final TaskCallback callback, long courseId, Context context) {
		super(callback, (short) 23);
		this.courseId = courseId;

		params = new HashMap<String, String>();
		MediaTypeHelper.putActionParam(params, "getCourseInfoForTiku");
		params.put("course_id", String.valueOf(courseId));
		params.put("is_learning", "1");

		appContext = context;
	}

	/**
	 * isSaas picks the SaaS course-info action; otherwise this sends the same action as the first
	 * constructor.
	 */
	public CourseInfoRequest(TaskCallback pCallback, long course_id, boolean isSaas, Context context) {
		super(pCallback, (short) 23);
		this.courseId = course_id;

		params = new HashMap<String, String>();
		String action = isSaas ? "getSaasCourseInfo" : "getCourseInfoForTiku";
		MediaTypeHelper.putActionParam(params, action);
		params.put("course_id", String.valueOf(course_id));
		params.put("is_learning", "1");

		appContext = context;
	}

	/** 设置项目/科目 */
	public void setProjectSubject(String projectId, String subjectId) {
		// Calling again replaces the earlier values in the shared map; subjectId is also kept for
		// parseCourse.
		this.subjectId = subjectId;
		params.put("project_id", projectId);
		params.put("subject_id", subjectId);
	}

	/**
	 * Any exception is printed and swallowed; the series list and myCourse are then cleared, so
	 * callers get no partially built course.
	 */
	public void parseCourse(String json, List<GDownloadInfo> ls) {

		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.optInt("status");
			// parseStatus sets resultType, and isSuccess accepts both result types 1 and 4.
			parseStatus(status);
			if (isSuccess()) {
				rawJson = json;
				// A cache entry is written when none longer than 5 bytes exists, or always when
				// the request skips the cache (set to save the json again).
				if (skipCache || !hasCache())
					saveToCache();

				JSONObject data = obj.optJSONObject("data");

				// If data is missing, the next call throws, and the catch below clears the
				// results.
				JSONObject course = data.optJSONObject("courseInfo");

				myCourse = new MyCourse();
				myCourse.parse(course);
				myCourse.setType("1");

				downloadCourse = new MyCourse();
				downloadCourse.parse(course);
				downloadCourse.setType("1");

				// 课程id
				courseId = course.optLong("courseId");
				JSONObject courseStudy = data.optJSONObject("studyStatus");
				if (null != courseStudy) {
					nextStudy = courseStudy.optJSONObject("next");
				}
				classHours = new ArrayList<ClassHour>();
				trialHours = new ArrayList<ClassHour>();
				seriesList = new ArrayList<Series>();
				downloadCourse.setSeriesList(seriesList);
				int isTkSpecific = course.optInt("is_tk_specific");
				ArrayList<Series> downloadSeriesList = new ArrayList<Series>();

				JSONArray serieses = course.optJSONArray("listSeries");

				// Falls back to 37 unless subjectId is a non-blank digit string; for example, "12"
				// gives 12.
				long subject_id = 37;// 科目id
				if (!CommonUtils.isBlank(subjectId) && CommonUtils.isDigits(subjectId)) {
					subject_id = Long.parseLong(subjectId);
				}

				currentSeries = null;
				if (null != serieses && serieses.length() > 0) {
					for (int i = 0; i < serieses.length(); i++) {
						JSONObject jSeries = serieses.optJSONObject(i);
						long seriesId = jSeries.optLong("seriesId");
						// 为其这只seriesId
						if (seriesId == 0) {
							seriesId = courseId * 1000;
						}

						String seriesName = jSeries.optString("seriesName");
						currentSeries = new Series(seriesId, seriesName, courseId);
						currentSeries.isOpen = true;
						ArrayList<Section> sections = new ArrayList<Section>();

						ArrayList<Section> downloadSections = new ArrayList<Section>();
						JSONArray chapters = jSeries.optJSONArray("listChapter");
						if (null != chapters && chapters.length() > 0) {
							for (int j = 0; j < chapters.length(); j++) {
								JSONObject jChapter = chapters.optJSONObject(j);
								long cid = jChapter.optLong("chapterId");
								String sname = jChapter.optString("chapterName");

								Section section = new Section(cid, sname, seriesName, courseId, seriesId, null);
								section.isOpen = true;
								JSONArray mission = jChapter.optJSONArray("listMission");
								if (null != mission && mission.length() > 0) {
									List<ClassHour> cHs = new ArrayList<ClassHour>();
									List<ClassHour> downloadChs = new ArrayList<ClassHour>();
									for (int m = 0; m < mission.length(); m++) {
										JSONObject mJson = mission.optJSONObject(m);

										int mType = mJson.optInt("missionType");
										// Only missions of type 1 are built; other types never
										// reach cHs or the hour lists.
										if (mType == 1) {
											// getLong, getString and getInt throw when a key is
											// missing, so one malformed mission abandons the whole
											// parse.
											long partId = mJson.getLong("missionId");
											String path = mJson.getString("partpath");
											ClassHour ch = new ClassHour(mJson.getString("missionName"), partId, path, false, cid, courseId, seriesId, "", -1, mJson.getInt("missionType"));
											ch.setChapterName(sname);
											ch.setStudyState(mJson.optInt("status"));
											// A task course gives study mode 1, and any other
											// course gives 0.
											int studyMode = myCourse.isTask() ? 1 : 0;
											ch.setProjectSubjectId(myCourse.getProjectId(), subject_id, studyMode);
											ch.isTkSpecific = isTkSpecific;
											if (myCourse.isAsk()) {
												ch.showFaq = true;
											} else {
												ch.showFaq = false;
											}
											// 试听课程
											ch.locked = true;
											if (mJson.has("listentest") && !myCourse.isPurchase()) {
												ch.setTrialLesson(mJson.optString("listentest"));
											}
											if ("1".equals(mJson.optString("listentest")) || myCourse.isPurchase()) {
												ch.locked = false;
											}
											if (1 == myCourse.getCourseBuy()) {
												ch.locked = false;
											}

											// isNull is also true for an absent key. The vid falls
											// back to the source id only when the hour has no vid
											// yet.
											if (!mJson.isNull("sewise")) {
												JSONObject sewise = mJson.optJSONObject("sewise");
												ch.setEncyptType(sewise.optInt("enctype"));
												ch.setSourceId(sewise.optString("sourceid"));
												ch.setVid(ch.getVid().isEmpty() ? sewise.optString("sourceid") : ch.getVid());
											}

											// 如果本地已经下载了，就加到下载列表
											if (null != ls && ls.size() > 0) {

												// Each download record whose id equals the hour's id
												// sets the local path and state and adds the hour
												// again, so duplicate records add it more than once.
												for (int k = 0; k < ls.size(); k++) {
													GDownloadInfo info = ls.get(k);
													long infoId = info.getId();
													if (ch.getId() == infoId) {

														ch.setLocalUrl(info.getFileSavePath());
														ch.setDState(info.getState());
														downloadChs.add(ch);
													}
												}
											}
											cHs.add(ch);
											// 课时 标识为视频 就添加到mission列表中
											if (ch.getMission() == 1) {
												classHours.add(ch);
											}
											// 添加到试听课程列表
											if (ch.getMission() == 1 && ch.isTrialLesson()) {
												trialHours.add(ch);
											}

											// 知识点
											List<Knowledge> list = new ArrayList<Knowledge>();
											JSONArray knows = mJson.optJSONArray("listKnowledge");
											if (null != knows && knows.length() > 0) {
												for (int kn = 0; kn < knows.length(); kn++) {
													JSONObject json2 = knows.optJSONObject(kn);
													Knowledge kl = new Knowledge();
													kl.setTitle(json2.optString("knowledgeTitle"));
													kl.setStatus(json2.optLong("knowledgeStatus"));
													kl.setKnowledge_id(json2.optLong("knowledgeId"));
													list.add(kl);
												}
											}

											ch.setKnowList(list);

											// Only a non-null listPractise object yields a
											// Practise; listLive below follows the same rule.
											if (!mJson.isNull("listPractise")) {
												JSONObject json2 = mJson.optJSONObject("listPractise");
												Practise ps = new Practise(json2.optString("paperId"), json2.optString("projectId"), json2.optString("subjectId"));
												ch.setP(ps);
											}

											if (!mJson.isNull("listLive")) {
												JSONObject json2 = mJson.optJSONObject("listLive");
												Zhibo info = new Zhibo();
												info.id = json2.optInt("liveId");
												info.projectId = json2.optString("projectId");
												info.subjectId = json2.optString("subjectId");
												ch.setZhibo(info);
											}

										}
									}
									// 如果课程下面的课段下面存在需要下载的课时
									if (downloadChs.size() > 0) {
										section.downloadChList = downloadChs;
									}
									section.setChList(cHs);
								}
								// 缓存中存在需要下载的课段
								if (section.downloadChList.size() > 0) {
									downloadSections.add(section);
								}
								sections.add(section);
							}
							// 如果章节下存在需要下载的课段
							if (downloadSections.size() > 0) {
								currentSeries.downloadSections = downloadSections;
							}
							currentSeries.setSectionList(sections);
						}
						// 缓存中存在该章节
						if (currentSeries.downloadSections.size() > 0) {
							downloadSeriesList.add(currentSeries);
						}
						seriesList.add(currentSeries);
					}
				}

				// myCourse is null when nothing from this course is downloaded, so callers must
				// check it.
				if (downloadSeriesList.size() > 0) {
					myCourse.setSeriesList(downloadSeriesList);
				} else {
					myCourse = null;
				}

			} else {
				// On a non-success status, only the reply's "ret" message is kept, and the parsed
				// lists are left as they were.
				errorMsg = obj.optString("ret");
			}
		} catch (Exception e) {
			e.printStackTrace();
			seriesList = null;
			myCourse = null;
		}
	}

	/**
	 * 忽略本地缓存
	 */
	public final void setSkipCache(boolean skip) {
		skipCache = skip;
	}

	@Override
	public final boolean parseResponse(String json) {
		// A null reply parses nothing but still reports true.
		if (json != null) {

			// All download records are loaded on every reply and matched by id in parseCourse.
			List<GDownloadInfo> downloadInfos = GreenDaoUtils
					.getDownloadDao(appContext).loadAll();

			parseCourse(json, downloadInfos);
		}
		return true;
	}

	@Override
	protected final Map<String, String> buildParams() {
		// The URL is assigned only when the parameters are built.
		url = MediaTypeHelper.courseInfoUrl;
		return params;
	}

	public final List<Series> getSeriesList() {
		return seriesList;
	}

	/**
	 * Writes only when a successful parse has stored rawJson; the reload afterwards is used only
	 * to log the key.
	 */
	public void saveToCache() {
		if (this.rawJson.length() > 0){
			FileUtils.saveBytes(appContext, UrlBuilder.cacheKey(courseId), this.rawJson.getBytes());
			if (null != FileUtils.loadBytes(appContext, UrlBuilder.cacheKey(courseId))){
				Logger.info("bytes saveJson :: " + UrlBuilder.cacheKey(courseId));
			}
		}

	}

	/**
	 * An entry of 5 bytes or fewer counts as no cache.
	 */
	public boolean hasCache() {
		byte[] data = FileUtils.loadBytes(appContext, UrlBuilder.cacheKey(courseId));
		return null != data && data.length > 5;
	}
}
