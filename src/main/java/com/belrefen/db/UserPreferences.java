/*
 * Stores the logged-in user's profile and assorted app flags in SharedPreferences, split across
 * two files. The "user" file holds the profile and per-user flags. The "installInfo" file holds
 * install-wide values such as first-open flags, the ad date, the stored version code and the
 * generic int data. save writes the profile or, given a null user, clears the "user" file while
 * keeping the last phone number; get rebuilds a User from that file. Since only the "user" file is
 * cleared, installInfo values survive a logout.
 */
package com.belrefen.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.model.User;
import com.belrefen.common.R;
import com.belrefen.common.util.DisplayUtil;

public final class UserPreferences {

	/**
	 * Name of the per-user preferences file; save(null) clears every key in it, including the
	 * flags kept here.
	 */
	private static final String USER_PREFERENCE_NAME = "user";
	private static final String WIFI_STATE = "wifi_STATE";
	public static final String URL_STATUS = "url_status";
	public static final String LOGIN_DATE = "login_date";

	private UserPreferences() {
	}

	/**
	 * 获得用户信息
	 * 
	 * @param context
	 */
	public static User get(Context context) {
		// A null context yields null rather than an empty User.
		if (context == null) {
			return null;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		User user = new User();
		// Profile fields are read only when a member id was saved, so a logged-out store yields a
		// User whose profile fields stay as a new User has them. The token, community id, bind
		// status and subject and project values below are read in every case.
		if (sharedPreferences.contains("memberid")) {
			user.setCity(sharedPreferences.getString("city", ""));
			user.setMembersId(sharedPreferences.getInt("memberid", 0));
			user.setSessionId(sharedPreferences.getString("sessionid", ""));
			user.setStudentId(sharedPreferences.getInt("studentId", 0));
			user.setUid(sharedPreferences.getInt("uid", 0));
			user.setImg(sharedPreferences.getString("img", ""));
			user.setEmail(sharedPreferences.getString("email", ""));
			user.setNickname(sharedPreferences.getString("nickname", ""));
			user.setPhone(sharedPreferences.getString("phone", ""));
			user.setAvatarModifyTime(sharedPreferences.getLong("avatarModifyTime", 0));
			user.doSubject = sharedPreferences.getString("doSubject", "");
			user.hadCommectApp = sharedPreferences.getInt("hadCommectApp", -1);
			user.setHasPhone(sharedPreferences.getBoolean("hasPhone", false));
			user.setStudentFlag(sharedPreferences.getString("studentFlag", ""));
		}
		user.accessToken = sharedPreferences.getString("accessToken", "");
		user.setSheQunStudentId(sharedPreferences.getString("sheQunStudentId", ""));
		user.setBindStatus(sharedPreferences.getInt("bindStatus", 0));

		// Subject and project fall back to fixed ids when never saved, and the subject name falls
		// back to a string resource, so get always returns a subject.
		user.setSubjectId(sharedPreferences.getString("subjectId", "174"));
		user.setSubjectName(sharedPreferences.getString("subjectName", context.getResources().getString(R.string.gen_default_subject_name)));
		user.setProjectId(sharedPreferences.getString("projectId", "9"));

		return user;
	}

	/**
	 * 是否答过错题本专栏问卷
	 * 
	 * @param context
	 */
	public static boolean getHaveDoWrongQuestionSurvey(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("have_done_wrong_question_survey", false);
	}

	/**
	 * 获取是否是第一次打开软件
	 * 
	 * @param _context
	 */
	public static boolean getIsFirstOpen(Context _context) {
		if (_context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = _context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		// Defaults to true, so every launch counts as the first until saveIsFirstOpen stores
		// false. It is kept in installInfo, so it survives logout.
		return sharedPreferences.getBoolean("isFirstOpen", true);
	}

	/**
	 * 是否首次打开考点
	 * @param context
	 */
	public static boolean getIsFirstOpenTestPoint(Context context){
		if(context == null){
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		// Same pattern as getIsFirstOpen, under its own installInfo key.
		return sharedPreferences.getBoolean("isFirstOpenTestPoint", true);
	}
	
	/**
	 * 是否显示答题卡引导
	 * 
	 * @param context
	 */
	public static boolean getIsShowAnswerSheetGuide(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("is_show_answerSheet_guide", false);
	}

	/**
	 * 是否显示标签引导
	 * 
	 * @param context
	 */
	public static boolean getIsShowTagGuide(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("is_show_tag_guide", false);
	}

	public static String getLastPhone(Context context) {
		if (context == null) {
			return "";
		}
		// Reads the phone key that save keeps when the user is cleared, so it still returns the
		// last login number after logout.
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("phone", "");
	}

	/**
	 * Reads any boolean key from the user file; it behaves the same as getSharedBooleanData.
	 */
	public static boolean getShareFirstOpen(Context context, String keys, boolean defaultvalues) {
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(keys, defaultvalues);
	}

	public static boolean getSharedBooleanData(Context context, String keys, boolean defaultvalues) {
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(keys, defaultvalues);
	}

	/**
	 * Generic int reader over installInfo, not the user file, so it pairs with setSharedIntData
	 * rather than with the other generic helpers. A null context returns 0 whatever default is
	 * given.
	 */
	public static final int getSharedIntData(Context context, String keys, int defaultvalues) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(keys, defaultvalues);
	}

	/**
	 * String counterpart over the user file; values stored through it are lost when save(null)
	 * clears that file.
	 */
	public static final String getSharedPreData(Context context, String keys, String defaultvalues) {
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(keys, defaultvalues);
	}

	public static long getShowAdDate(Context context) {
		if (context == null) {
			return 0;
		}
		// Ad date stored by saveShowAdDate; 0 when none has been saved or the context is null.
		return context.getSharedPreferences("installInfo", Context.MODE_PRIVATE).getLong("todayDate",
				0);
	}

	public static int getToScoreNum(Context context) {
		if (context == null) {
			return 0;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getInt("toScoreNum", 0);
	}

	public static boolean getWifiState(Context context) {
		if (context == null) {
			return true;
		}
		// Defaults to true both when nothing is stored and when the context is null.
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(WIFI_STATE, true);
	}

	public static boolean getisShareActivity(Context context) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("isShareActivity", false);
	}

	/**
	 * 保存用户信息，用户信息如果改变就在此还进行操作
	 * 
	 * @param context
	 * @param user
	 */
	public static boolean save(Context context, User user) {
		if (context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// lastPhone and key feed the single final put. When clearing, they carry the old phone
		// back under "phone"; when saving, they carry the access token under "accessToken".
		String lastPhone;
		SharedPreferences.Editor editor;
		String key;
		if (user == null) {
			// 清除用户信息时保留上次登录的手机号
			lastPhone = sharedPreferences.getString("phone", "");
			// Android applies an editor's clear() before its puts on commit, whatever the call
			// order, so the phone written below survives the clear.
			editor = sharedPreferences.edit().clear();
			key = "phone";
		} else {
			// Every profile field is rewritten, including subject and project. hasPhone stores the
			// inverse of needBindPhone.
			editor = sharedPreferences.edit().putInt("memberid", user.getMembersId())
					.putString("sessionid", user.getSessionId()).putInt("uid", user.getUid())
					.putString("img", user.getImg()).putString("nickname", user.getNickname())
					.putString("email", user.getEmail()).putInt("studentId", user.getStudentId())
					.putString("city", user.getCity()).putString("phone", user.getPhone())
					.putString("projectId", user.getProjectId())
					.putString("subjectId", user.getSubjectId()).putString("subjectName", user.getSubjectName())
					.putLong("avatarModifyTime", user.getAvatarModifyTime()).putString("doSubject", user.doSubject)
					.putInt("hadCommectApp", user.hadCommectApp).putString("sheQunStudentId", user.getSheQunStudentId())
					.putInt("bindStatus", user.getBindStatus()).putBoolean("hasPhone", !user.needBindPhone())
					.putString("studentFlag", user.getStudentFlag());
			key = "accessToken";
			lastPhone = user.accessToken;
		}
		// commit writes synchronously and returns whether the write reached storage; that is the
		// method's result.
		return editor.putString(key, lastPhone).commit();
	}

	public static final void saveAppVersionCode(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		// With no stored code the old value reads as 0, so any positive build code counts as an
		// upgrade. For example, stored 5 and current 6 logs the user out and stores 6; a second
		// call with 6 does nothing. The logout happens before the new code is saved, so if the
		// process dies between the two, the next run logs out again.
		int oldversionCode = sharedPreferences.getInt("version_code", 0);
		int newVersionCode = DisplayUtil.versionCode;

		if (newVersionCode > oldversionCode) {

			User.me().logout(context);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("version_code", newVersionCode);
			editor.apply();
		}
	}

	/**
	 * Updates only this field; get reads it back only while a member id is present.
	 */
	public static boolean saveAvatarModifyTime(Context context, long time) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putLong("avatarModifyTime", time).commit();
	}

	/**
	 * 保存时候第一次打开软件
	 * 
	 * @param _context
	 * @param falg
	 */
	public static void saveIsFirstOpen(Context _context, boolean falg) {
		if (_context == null) {
			return;
		}
		SharedPreferences sharedPreferences = _context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstOpen", falg);
		// commit blocks until the value is written, so the flag is on disk before the method
		// returns.
		editor.commit();
	}

	/**
	 * 是否首次打开考点
	 * @param context
	 * @param flag
	 */
	public static void saveIsFirstOpenTestPoint(Context context, boolean flag){
		if(context == null){
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstOpenTestPoint", flag);
		editor.commit();
	}
	
	public static void saveIsShareActivity(Context context, boolean isshow) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isShareActivity", isshow);
		// apply writes asynchronously, but readers of the same file see the new value in memory at
		// once.
		editor.apply();
	}

	/**
	 * 设置是否已答错题本专栏问卷
	 * 
	 * @param context
	 */
	public static void setHaveDoWrongQuestionSurvey(Context context, boolean haveDone) {
		if (context == null) {
			return;
		}
		// Per-user flag in the user file, so a logout through save(null) resets it to false.
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("have_done_wrong_question_survey", haveDone).apply();
	}

	/**
	 * 是否显示过答题卡引导
	 * 
	 * @param context
	 */
	public static void setIsShowAnswerSheetGuide(Context context, boolean isshow) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_show_answerSheet_guide", isshow).apply();
	}

	/**
	 * 是否显示过标签引导
	 * 
	 * @param context
	 */
	public static void setIsShowTagGuide(Context context, boolean isshow) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_show_tag_guide", isshow).apply();
	}

	public static void setShareFirstOpen(Context context, String str, boolean falg) {
		if (context == null) {
			return;
		}
		// Shares its key space with setSharedBooleanData and getShareFirstOpen in the user file.
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(str, falg).commit();
	}

	public static void setSharedBooleanData(Context context, String keys, boolean values) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(keys, values).commit();
	}

	/**
	 * The annotation silences lint's warning about the synchronous commit on this installInfo
	 * write, which pairs with getSharedIntData.
	 */
	@SuppressLint("ApplySharedPref")
	public static final void setSharedIntData(Context context, String keys, int values) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences("installInfo", Context.MODE_PRIVATE).edit().putInt(keys, values).commit();
	}

	public static void setSharedPreData(Context context, String keys, String values) {
		if (context == null) {
			return;
		}
		// Counterpart of getSharedPreData; it is cleared with the rest of the user file on logout.
		context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(keys, values).commit();
	}

	/**
	 * 保存广告的时间
	 * 
	 * @param context
	 * @param todayDate
	 */
	public static void saveShowAdDate(Context context, long todayDate) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("todayDate", todayDate);
		// Stored in installInfo, so the ad date persists across logouts.
		editor.apply();
	}

	/**
	 * Saves only the subject id; the name is stored separately by saveSubjectName, and the two are
	 * not tied together here.
	 */
	public static void saveSubjectId(Context context, String subjectId) {
		if (context != null) {
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit()
					.putString("subjectId", subjectId)
					.apply();
		}
	}

	public static void saveSubjectName(Context context, String subjectName) {
		if (context != null) {
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.edit()
					.putString("subjectName", subjectName)
					.apply();
		}
	}

	/**
	 * Per-user counter in the user file; get and save do not touch it, but save(null) clears it.
	 */
	public static void saveToScoreNum(Context context, int toScoreNum) {
		if (context != null) {
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("toScoreNum", toScoreNum).apply();
		}
	}

	/**
	 * Stored under the private WIFI_STATE key, which getWifiState reads with a default of true.
	 */
	public static void setWifiState(Context context, boolean wifiState) {
		if (context != null) {
			context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(WIFI_STATE, wifiState).apply();
		}
	}

}
