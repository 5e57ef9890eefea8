/*
 * Holds one course as shown in course lists. It is filled from a JSON object by its constructor,
 * or merged from other models through the copy overloads. It is ordered by compareTo according to
 * the shared static sortType. Purchase state is kept as a string flag that checkPurchased,
 * isPurchased and setPurchase read and write against IS_PURCHASE, and hasChildList combines that
 * flag with isCoursePkg. The copy overloads taking MyCourse or CourseInfo mostly fill only blank
 * fields, while those taking Zhibo or AdvertModel overwrite. Because sortType is static, it must
 * be set before sorting, and it governs every CourseInfo comparison at once.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.zhibo.model.Zhibo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseInfo implements Comparable<CourseInfo> {

	/**
	 * Selects the compareTo order: 0 puts the higher position first, 2 sorts by appPrice
	 * ascending, 3 by appPrice descending, and any other value puts the larger studentsNum first.
	 */
	public static int sortType;

	private long id;
	private int position;
	private String path;
	private Double price;
	/**
	 * Starts at 0.0, so isFree is true on an instance made by the no-argument constructor until a
	 * price is copied in.
	 */
	private Double appPrice = 0.0;
	public String keDesc;
	public String[] keSpecialService;
	public String keCrowd;

	private int isBuy;
	private String isPurchase;

	private String isTask;

	private String teacherName;
	private int studentsNum;
	private String videoID;
	private String sourceId;
	private int enctype;

	private String picUrl;
	private String isBig;

	public static final String IS_BIG = "1";
	public static final String IS_PURCHASE = "1";

	private String content;
	private String courseName;
	private String projectId;
	private String subjectId;
	private String subjectName;
	private String isApp;
	private String liveId;
	private String isissue;
	private int type;
	public static final int FAVORITE = 1;
	public static final int FAVORITE_CANCLE = 0;
	private int favoriteType; // 为1代表收藏

	private int style;

	private String img;

	public static final int TYPE_IS_ZHIBO = 15;
	/**
	 * Only written through setContentType; neither the JSON constructor nor any copy overload sets
	 * it.
	 */
	private int ContentType;
	private boolean isSaas;

	public boolean isSelected;
	// 是否是课程包
	public boolean isCoursePkg;

	public CourseInfo() {
		isCoursePkg = false;
	}

	public CourseInfo(final JSONObject json) {
		isCoursePkg = false;
		// Any exception while reading ends parsing silently: fields read before the failure keep
		// their values and the rest stay at their defaults.
		try {
			id = json.optLong("courseId");
			path = json.optString("path");
			// A non-blank path that does not start with "http" is taken as the numeric course id
			// and overrides courseId. For example, path "1024" gives id 1024, while a non-numeric
			// path throws NumberFormatException, which aborts the remaining fields.
			if (!CommonUtils.isBlank(path) && !path.startsWith("http")) {
				id = Long.parseLong(path);
			}
			// org.json optDouble returns NaN when the key is absent, so a missing price or
			// appPrice becomes NaN rather than null or zero.
			price = json.optDouble("price");
			appPrice = json.optDouble("appPrice");
			// isBuy and isPurchase are assigned only when their keys exist, so a missing key
			// leaves 0 and null, and isPurchased then reports false.
			if (json.has("isBuy")) {
				isBuy = json.optInt("isBuy");
			}
			if (json.has("isPurchase")) {
				isPurchase = json.optString("isPurchase");
			}
			isTask = json.optString("istasks");
			teacherName = json.optString("teacherName");
			studentsNum = json.optInt("studentsNum");
			videoID = json.optString("video");
			if (json.has("video_sewise")) {
				// getJSONObject throws when video_sewise is not an object, which skips every field
				// after it.
				JSONObject sewiseObj = json.getJSONObject("video_sewise");
				sourceId = sewiseObj.optString("sourceid");
				enctype = sewiseObj.optInt("enctype");
			}
			picUrl = json.optString("picUrl");
			isBig = json.optString("isBig");
			content = json.optString("content");
			courseName = json.optString("courseName");
			projectId = json.optString("projectId");
			subjectId = json.optString("subjectId");
			isApp = json.optString("isApp");
			liveId = json.optString("liveId");
			// type comes from "type_id", while style below comes from "type".
			type = json.optInt("type_id");
			isissue = json.optString("isissue");
			favoriteType = json.optInt("is_favorite");
			style = json.optInt("type");
			// Prefers courseImg over img when both keys exist.
			img = json.optString(json.has("courseImg") ? "courseImg" : "img");
			keDesc = json.optString("desc");
			JSONArray keSpecials = json.optJSONArray("special_service");
			// keSpecialService stays null, not an empty array, when the array is missing or empty.
			if (keSpecials != null && keSpecials.length() > 0) {
				keSpecialService = new String[keSpecials.length()];
				for (int i = 0; i < keSpecials.length(); i++) {
					keSpecialService[i] = keSpecials.getString(i);
				}
			}
			keCrowd = json.optString("crowd");
		} catch (Exception e) {
		}
	}

	/**
	 * 根据用户购买与否信息判断该课程是否属于已购
	 *
	 */
	public static final boolean checkPurchased(String isPurchase) {
		// Only the exact string "1" counts as purchased; null, blank or any other value gives
		// false.
		return isPurchase == null ? false : isPurchase.equals(IS_PURCHASE);
	}

	/**
	 * Fills projectId, picUrl, isApp and courseName only when they are null or empty here, but
	 * always takes the id from the given course.
	 */
	public final void copy(MyCourse course) {
		if (projectId == null || projectId.length() <= 0) {
			projectId = course.getProjectId();
		}
		id = course.getId();

		if (picUrl == null || picUrl.length() <= 0) {
			picUrl = course.getPicUrl();
		}

		if (isApp == null || isApp.length() <= 0) {
			isApp = course.getIsApp();
		}

		if (courseName == null || courseName.length() <= 0) {
			courseName = course.getName();
		}

	}

	/**
	 * Overwrites every listed field unconditionally with the live-course values, including
	 * appPrice.
	 */
	public final void copy(Zhibo zb) {
		isBig = zb.getIsBig();
		id = zb.id;
		courseName = zb.title;
		picUrl = zb.imgUrl;
		teacherName = zb.tName;
		projectId = zb.projectId;
		content = zb.summary;
		appPrice = zb.price;
	}

	/**
	 * Fills only blank fields from the other course, and treats a studentsNum of 0 as missing.
	 * isBuy is always copied, even when the other value is 0.
	 */
	public final void copy(CourseInfo courseInfo) {
		if (projectId == null || projectId.length() <= 0) {
			projectId = courseInfo.getProjectId();
		}

		if (studentsNum == 0) {
			studentsNum = courseInfo.getStudentsNum();
		}

		if (picUrl == null || picUrl.length() <= 0) {
			picUrl = courseInfo.getPicUrl();
		}

		if (isApp == null || isApp.length() <= 0) {
			isApp = courseInfo.getIsApp();
		}

		if (courseName == null || courseName.length() <= 0) {
			courseName = courseInfo.getCourseName();
		}

		if (isPurchase == null || isPurchase.length() <= 0) {
			isPurchase = courseInfo.isPurchase;
		}

		if (isissue == null || isissue.length() <= 0) {
			isissue = courseInfo.isissue;
		}

		isBuy = courseInfo.isBuy;
	}

	public final void copy(AdvertModel info) {
		isBig = info.getIsBig();
		isPurchase = info.getIsPurchase();
		// Long.parseLong throws NumberFormatException for a non-numeric course id; isBig and
		// isPurchase have already been assigned by then.
		id = Long.parseLong(info.getCourseId());
		courseName = info.getTitle();
		picUrl = info.getPicUrl();
	}

	@Override
	public final int compareTo(CourseInfo another) {
		double price = another.appPrice;
		int pos = another.position;
		switch (sortType) {
		case 0:
			return position <= pos ? (position < pos ? 1 : 0) : -1;
		case 2:
			return appPrice > price ? 1 : (appPrice < price ? -1 : 0);
		case 3:
			return appPrice > price ? -1 : (appPrice < price ? 1 : 0);
		default:
			return another.studentsNum > studentsNum ? 1 : (another.studentsNum < studentsNum ? -1 : 0);
		}
	}

	public final String getContent() {
		return content;
	}

	public int getContentType() {
		return ContentType;
	}

	public String getCourseName() {
		return courseName;
	}

	public final int getEnctype() {
		return enctype;
	}

	public int getFavoriteType() {
		return favoriteType;
	}

	public long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIntPrice() {
		// Casting NaN to int gives 0, so a price missing from the JSON also reads as 0 here.
		return price == null ? 0 : (int) price.doubleValue();
	}

	public Double getAppPrice() {
		return appPrice;
	}

	public String getIsApp() {
		return isApp;
	}

	public String getIsBig() {
		return isBig;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public boolean getIsSaas() {
		return isSaas;
	}

	public final String getIsTask() {
		// Never returns null; an unset value becomes the empty string.
		return isTask == null ? "" : isTask;
	}

	public String getIsissue() {
		return isissue;
	}

	public String getLiveId() {
		return liveId;
	}

	public String getPath() {
		return path;
	}

	public final String getPicUrl() {
		return picUrl;
	}

	public int getPosition() {
		return position;
	}

	public Double getPrice() {
		return price;
	}

	public String getProjectId() {
		return projectId;
	}

	public final String getSourceid() {
		return sourceId;
	}

	public int getStudentsNum() {
		return studentsNum;
	}

	public int getStyle() {
		return style;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public int getType() {
		return type;
	}

	public final String getVideoID() {
		return videoID;
	}

	public final boolean hasChildList() {
		// Returns false only for an unpurchased course package; purchased courses and non-package
		// courses both report true.
		if (isPurchased()) {
			return true;
		} else {
			if (isCoursePkg) {
				return false;
			} else {
				return true;
			}
		}
	}

	public final boolean isAvailable() {
		// Counts the course as available only when content is longer than 8 characters; null or
		// short content gives false.
		return (content != null && content.length() > 8 ? true : false);
	}

	public final boolean isBig() {
		if (isBig == null || isBig.length() <= 0) {
			return false;
		} else {
			return isBig.equals(IS_BIG);
		}
	}

	public boolean isFavorite() {
		if (this.favoriteType != FAVORITE) {
			return false;
		}
		return true;
	}

	public final boolean isFree() {
		// Compares the unboxed appPrice with zero. A course parsed from JSON without appPrice
		// holds NaN, so it is not free.
		return appPrice.doubleValue() == 0.0;
	}

	/**
	 * 视频课是否已购买
	 *
	 */
	public final boolean isPurchased() {
		return checkPurchased(isPurchase);
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setFavoriteType(int favoriteType) {
		this.favoriteType = favoriteType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIsBig(String isBig) {
		this.isBig = isBig;
	}

	public void setIsSaas(boolean isSaas) {
		this.isSaas = isSaas;
	}

	public void setIsTask(String isTask) {
		this.isTask = isTask;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public final void setPurchase(boolean isPurchase) {
		// Passing false stores null, which checkPurchased treats as not purchased.
		this.isPurchase = isPurchase ? IS_PURCHASE : null;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String name) {
		this.subjectName = name;
	}

}
