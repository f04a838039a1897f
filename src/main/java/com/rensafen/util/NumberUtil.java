/*
 * Parses numbers leniently and formats prices to two decimals.
 */
package com.rensafen.util;

import java.util.Locale;

/**
 * 数字转换与格式化, 不能解析时返回 0
 */
public class NumberUtil {

    public static float parseFloat(String value) {
        try {
            // Surrounding whitespace is trimmed first, and null or text like "abc" gives 0. A
            // result of 0 therefore cannot be told apart from a parse failure.
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double parseDouble(String value) {
        try {
            return value == null ? 0d : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 价格保留两位小数, 如 12.5 -> "12.50"
     */
    public static String scoreFormat(float value) {
        // Locale.US keeps a dot decimal separator on every device locale; e.g. 3 gives 3.00.
        return String.format(Locale.US, "%.2f", value);
    }
}
