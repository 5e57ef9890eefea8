package com.belrefen.common.util;

import android.util.Base64;

import com.belrefen.media.proxy.MediaUtils;

/**
 * Base64 and AES/CBC decoding of video keys.
 */
public class CryptoUtils {

    public static byte[] decodeBase64(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
    }

    public static String decrypt(byte[] data, String key, String iv) {
        return MediaUtils.decryptAes(data, key, iv);
    }
}
