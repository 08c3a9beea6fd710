package com.zaltetia.library_base.utils;

import java.util.regex.Pattern;

/**
 * @desc 输入校验与格式化
 */
public class CheckUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String removeSpaces(String text) {
        return text == null ? "" : text.replace(" ", "");
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Puts the separator after the first group of firstGroup characters and after every
     * following group of groupSize, e.g. ("13800001111", 3, 4, " ") gives "138 0000 1111".
     */
    public static String insertSeparators(String text, int firstGroup, int groupSize, String separator) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int end = Math.min(firstGroup, text.length());
        while (start < text.length()) {
            if (start > 0) {
                builder.append(separator);
            }
            builder.append(text, start, end);
            start = end;
            end = Math.min(start + groupSize, text.length());
        }
        return builder.toString();
    }
}
