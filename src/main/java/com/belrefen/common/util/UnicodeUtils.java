package com.belrefen.common.util;

public class UnicodeUtils {
    public static String decodeUnicodeEscapes(String escapedString) {
        if (escapedString == null)
            return null;
        StringBuffer unicodeBuffer = new StringBuffer();
        int len = escapedString.length();
        for (int i = 0; i < len; i++) {
            char ch = escapedString.charAt(i);
            if (ch == '\\' && (i < len - 5)
                    && (escapedString.charAt(i + 1) == 'u' || escapedString.charAt(i + 1) == 'U')) {
                try {
                    unicodeBuffer
                            .append((char) Integer.parseInt(escapedString.substring(i + 2, i + 6), 16));
                    i += 5;
                } catch (NumberFormatException ex) {
                    unicodeBuffer.append(ch);
                }
            } else {
                unicodeBuffer.append(ch);
            }
        }

        return unicodeBuffer.toString();
    }
}
