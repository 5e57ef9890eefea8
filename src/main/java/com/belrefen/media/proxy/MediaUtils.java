package com.belrefen.media.proxy;

import com.belrefen.common.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MediaUtils {

	public static final String buildLocalUrl(int port) {
		return "http://127.0.0.1:" + port + "/video.mp4?t="
				+ System.currentTimeMillis();
	}

	public static final String decryptAes(byte[] byteMi,String strSecretKey, String strIV) {

		try {
			Logger.log("data :" + byteMi.length + " key \uff1a" + strSecretKey.length()
					+ " iv : " + strIV.length());
			SecretKeySpec key = new SecretKeySpec(strSecretKey.getBytes(), "AES");
			IvParameterSpec iv = new IvParameterSpec(strIV.getBytes());
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE,key, iv);
			byte[] byteMingtxt = new byte[byteMi.length + 16];
			int i = cipher.doFinal(byteMi, 0, byteMi.length, byteMingtxt);
			String source = new String(byteMingtxt, 0, i);
			return source;
		} catch (Exception e) {
			Logger.log("decryptAes error : " + e);
			return null;
		}
	}
}
