/*
 * Base for requests whose reply carries an AES-encrypted key. It gives subclasses a parameter map
 * and decrypt, which uses the request token as key material.
 */
package com.belrefen.course.study;

import com.belrefen.media.proxy.MediaUtils;
import com.belrefen.pay.alipay.DataCodec;
import com.belrefen.util.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class EncryptedCourseRequest extends CourseRequest {
	
	protected Map<String, String> params;

	public EncryptedCourseRequest(TaskCallback callback, short taskId) {
		super(callback, taskId);

		params = new HashMap<String, String>();
	}

	/**
	 * The key is decoded by DataCodec and the token is split into halves; a 32-character token
	 * gives characters 0–15 and 16–31, and an odd length gives the second half the extra
	 * character.
	 */
	protected String decrypt(String reqToken, String key) {
		byte[] binKey = DataCodec.decode(key);		
		String kpart0 = reqToken.substring(0, reqToken.length() / 2);
		String kpart1 = reqToken.substring(reqToken.length() / 2, reqToken.length());
		return MediaUtils.decryptAes(binKey, kpart0, kpart1);

	}

}
