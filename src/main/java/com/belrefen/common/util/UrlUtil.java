package com.belrefen.common.util;

import java.util.regex.Pattern;

public class UrlUtil {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /** True for an absolute http(s) or ftp address. */
    public static boolean isUrl(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }
}
