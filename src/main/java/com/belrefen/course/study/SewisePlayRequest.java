/*
 * Requests the decryption key for a class hour or a live session and decrypts it with the request
 * token. It then stores an encoded copy on the matching download record. The constructor picks the
 * URL from isTkSpecific and fills the parameters through fillParams. When both a class hour and a
 * live session are given, the second call overwrites shared keys such as token and sewise_token.
 * parseResponse decrypts through the inherited decrypt and then returns the base class's result.
 */
package com.belrefen.course.study;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.pay.alipay.DataCodec;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.video.UrlBuilder;
import com.belrefen.zhibo.model.Zhibo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SewisePlayRequest extends EncryptedCourseRequest {

	/**
	 * The plain key after a successful reply, and null otherwise.
	 */
	public String playKey;
	protected GDownloadInfoDao downloadDao;
	private Context appContext;

	private String action = "getSewiseKey";
	public ClassHour classHour;
	public Zhibo liveInfo;

	/** 请求token，同时用于解密播放key */
	private String requestToken;

	public SewisePlayRequest(TaskCallback callback, short taskId, Context appContext, ClassHour classHour, Zhibo loc) {
		super(callback, taskId);

		this.classHour = classHour;
		this.liveInfo = loc;

		this.appContext = appContext;
		
		this.downloadDao = GreenDaoUtils.getDownloadDao(appContext);
		
		if (null != classHour) {
			// Hours flagged tk-specific use the tk key URL and also send their project and subject
			// ids.
			if (1 == classHour.isTkSpecific) {
				url = MediaTypeHelper.tkSewiseKeyUrl;
				params.put("project_id", "" + classHour.getProjectId());
				params.put("subject_id", "" + classHour.getSubjectId());
			} else {
				url = MediaTypeHelper.sewiseKeyUrl;
			}
			// A class hour sends an empty live id, and a live session below sends an empty course
			// id and a null part id.
			fillParams(classHour.getSourceId(), String.valueOf(classHour.getCourseId()), "", String.valueOf(classHour.getId()));
		}
		if (null != loc){
			fillParams(loc.getSourceId(), "", loc.id + "", null);
		}
		
	}

	/**
	 * Blank values are left out of the map, but requestToken and the other shared keys are
	 * recomputed on every call.
	 */
	private void fillParams(String sourceId,String courseId,String liveId,String partId){
		if (!CommonUtils.isBlank(sourceId)) {
			params.put("sourceid", sourceId);
		}
		if (!CommonUtils.isBlank(courseId)) {
			params.put("course_id", courseId);
		}
		if (!CommonUtils.isBlank(partId)) {
			params.put("part_id", partId);
		}
		if (!CommonUtils.isBlank(liveId)) {
			params.put("live_id", liveId);
		}

		// 获取用户信息
		String uid = User.me().getStudentId() + "";
		String sessionId = User.me().getSessionId();

		// 计算token
		requestToken = MediaTypeHelper.buildToken(uid, sessionId, action);
		// sewise_token
		String encrypted_key = CommonUtils.md5(courseId + liveId + User.me().getStudentId() + sourceId);

		params.put("sewise_token", encrypted_key);
		params.put("token", requestToken);
		params.put("student_id", uid);
		params.put("session_id", sessionId);
		params.put("source", "32");
		params.put("act", action);
	}

	/**
	 * Returns the text before the first "|" and the 32 characters after it; it throws if there is
	 * no "|" or fewer than 32 characters follow.
	 */
	public static final String[] splitKeyAndIv(String str) {
		String[] ret = new String[2];
		int i = str.indexOf("|");
		ret[0] = str.substring(0, i);
		ret[1] = str.substring(i + 1, i + 1 + 32);

		return ret;
	}

	@Override
	protected boolean parseResponse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		int status = obj.optInt("status");
		parseStatus(status);
		errorMsg = obj.optString("ret");
		if (isSuccess()) {
			JSONObject data = obj.getJSONObject("data");
			String key = null;
			// key_iv is read from a nested sewise object or from the top level of data, and stays
			// null when neither has it.
			if (data.has("sewise")) {
				key = data.getJSONObject("sewise").getString("key_iv");
			} else {
				if (data.has("key_iv")) {
					key = data.getString("key_iv");
				} else {
					key = null;
				}
			}
			playKey = decrypt(requestToken, key);
			
			long name = 0;
			String id = null;
			if (null != liveInfo){
				name = liveInfo.seriesId;
				id = UrlBuilder.buildVid(liveInfo.getSourceId(), liveInfo.vid) ;
			}
			// This block runs after the live-session block, so when both are set, the class hour's
			// id and vid win.
			if (null != classHour){
				name = classHour.getId();
				id = UrlBuilder.buildVid(classHour.getSourceId(), classHour.getVid()) ;
			}
			// The lookup runs when either the id is non-zero or the vid is non-blank.
			if (0 != name || !CommonUtils.isBlank(id)){
				GDownloadInfo info = downloadDao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(id), GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).unique();
				if (null != info){
					info.setKey(encodeKey(playKey));
					downloadDao.insertOrReplace(info);
				}
				
				Logger.debug("SAVE info :: fileName = " + name);
			}
			
			

		}
		// The base class's parseResponse runs whether or not the status was a success.
		return super.parseResponse(json);
	}

	/**
	 * Returns null for a blank key, so the stored record key is then cleared.
	 */
	public final String encodeKey(String key) {
		if (!CommonUtils.isBlank(key)) {
			return DataCodec.encode(key.getBytes());
		}
		return null;
	}

	@Override
	protected Map<String, String> buildParams() {
		// The URL was already set in the constructor.
		return params;
	}

}
