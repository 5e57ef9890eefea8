/*
 * Requests the playback key for a media item from the resource-api gateway and decrypts it with
 * the request token. It then stores an encoded copy on the matching download record. The
 * constructor builds the parameters once, buildParams adds the authentication header at send time,
 * and parseData decrypts the key and writes it to the database. getJsonKeys and getStatusMap name
 * the reply fields and status entries.
 */
package com.belrefen.course.study;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.media.MediaItem;
import com.belrefen.media.proxy.MediaUtils;
import com.belrefen.pay.alipay.DataCodec;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class SewiseKeyRequest extends CodedJsonRequest {

	private GDownloadInfoDao downloadDao;
	private String sourceId;
	private Map<String,String> params;
	/**
	 * Used in both the URL and the token, so the two always share one action.
	 */
	private String action = "getsewisekey";
	/**
	 * Computed once in initParams and reused in parseData as the key and IV source.
	 */
	protected String token;

	/**
	 * Holds the plain key after a successful parse, and stays null otherwise.
	 */
	public String decryptedKey;

	public SewiseKeyRequest(TaskCallback callback, Context context, MediaItem item) {
		super(callback);
		downloadDao = GreenDaoUtils.getDownloadDao(context);
		setRequestType(1);
		url = ApiUrls.apiGatewayBaseUrl() + "resource-api/" + action;
		initParams(item);
	}

	/**
	 * 请求参数
	 *
	 */
	private void initParams(MediaItem item){
		params = new ArrayMap<>();

		sourceId = item.getSourceId();
		// source_id is sent only when non-empty and course_id only when positive; type, token and
		// student_id are always sent.
		if (sourceId != null && sourceId.length() > 0) {
			params.put("source_id", this.sourceId);
		}

		long courseId = item.courseId;
		if (courseId > 0) {
			params.put("course_id", String.valueOf(courseId));
		}

		params.put("type", "app");

		// Built from the student id, session id and action.
		token = ApiUrls.buildToken(User.me().getStudentId() + "", User.me().getSessionId(), action);

		params.put("token", token);

		params.put("student_id", String.valueOf(User.me().getStudentId()));
	}

	private String encodeKey(String key) {
		if (!CommonUtils.isBlank(key)) {
			return DataCodec.encode(key.getBytes());
		}
		return null;
	}

	@Override
	protected Map<String, String> buildParams() {

		// 请求头
		Map<String ,String > headers = new ArrayMap<>() ;

		// Built from the current access token each time buildParams runs.
		headers.put("Authentication", "Basic " + User.me().accessToken);

		setHeaders(headers);


		return params;
	}

	@Override
	protected void parseData(String data) {

		// A blank reply or token ends the parse and leaves decryptedKey unchanged.
		if (CommonUtils.isBlank(data)) {
			return;
		}

		if (CommonUtils.isBlank(this.token)) {
			return;
		}

		byte[] keyData = DataCodec.decode(data);
		int len = token.length();
		// The first half of the token is the key and the rest is the IV; for example, 32
		// characters split into 16 and 16.
		String key0 = token.substring(0, len / 2);
		String iv = token.substring(len / 2);
		String key = MediaUtils.decryptAes(keyData, key0, iv);

		decryptedKey = key;
		// The record is looked up by "sewise_" plus the source id and by the current student, and
		// only an existing record is updated.
		String vid = TextUtils.isEmpty(sourceId) ? null : "sewise_" + sourceId;
		if (!TextUtils.isEmpty(vid)) {
			GDownloadInfo info = downloadDao.queryBuilder()
					.where(GDownloadInfoDao.Properties.Vid.eq(vid), GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
					.unique();
			if (info != null) {
				// The key is stored DataCodec-encoded, or as null when it is blank.
				info.setKey(encodeKey(key));
				downloadDao.insertOrReplace(info);
			}
		}
	}
	
	@Override
	protected Map<String, String> getJsonKeys() {
		Map<String, String> map = new ArrayMap<>();
		// Maps message, code and data to the reply's message, status and result fields.
		map.put("message", "message");
		map.put("code", "status");
		map.put("data", "result");
		return map;
	}

	@Override
	protected SparseIntArray getStatusMap() {
		SparseIntArray sa = new SparseIntArray();
		sa.put(0, 0);
		sa.put(104, 8192);
		return sa;
	}

}
