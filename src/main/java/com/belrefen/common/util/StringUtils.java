package com.belrefen.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern JS_NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

    private static final Pattern JSON_STRING =
            Pattern.compile("\"(?:[^\"\\\\\\u0000-\\u001F]|\\\\(?:[\"\\\\/bfnrt]|u[0-9a-fA-F]{4}))*\"");

    private static final Pattern JSON_TOKENS = Pattern.compile(
            "(?:\\s|[{}\\[\\],:]|true|false|null|-?\\d++(?:\\.\\d++)?+(?:[eE][+-]?\\d++)?+)*+");

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * True when the text can go into a JavaScript call as it is: a number, true, false, null, or
     * a JSON object or array ({...} or [...]).
     */
    public static boolean isJsLiteral(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim();
        if (t.isEmpty()) {
            return false;
        }
        if ("true".equals(t) || "false".equals(t) || "null".equals(t)) {
            return true;
        }
        if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
            return JSON_TOKENS.matcher(JSON_STRING.matcher(t).replaceAll("0")).matches();
        }
        return JS_NUMBER.matcher(t).matches();
    }
}
