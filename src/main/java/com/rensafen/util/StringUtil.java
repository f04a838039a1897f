/*
 * String splitting helpers that return null instead of throwing when the input or the separator is
 * null.
 */
package com.rensafen.util;

import java.util.StringTokenizer;

/**
 * 字符串处理工具类
 */
public class StringUtil {

    /**
     * The separator is a regular expression and empty middle parts are kept: "a  b" split on " "
     * gives ["a", "", "b"].
     */
    public static String[] getStringSplit(String str, String split) {
        String[] strs = null;
        if (str != null && split != null) {
            strs = str.split(split);
        }
        return strs;
    }

    public static String[] getStringSplits(String str, String split) {
        String[] strs = null;
        if (str != null && split != null) {
            // Each character of split is a separate delimiter and empty tokens are dropped: "a  b"
            // gives ["a", "b"]; input made only of delimiters returns null.
            StringTokenizer st = new StringTokenizer(str, split);
            int length = st.countTokens();
            if (length >= 1) {
                strs = new String[length];
                int count = 0;
                while (st.hasMoreTokens()) {
                    strs[count++] = st.nextToken();
                }
            }
        }
        return strs;
    }

    public static String getSplit(String str, String split) {
        String s = null;
        if (str != null && split != null) {
            // Removes every delimiter character: "a-b,c" with "-," gives "abc"; input made only of
            // delimiters returns null.
            StringTokenizer st = new StringTokenizer(str, split);
            if (st.countTokens() >= 1) {
                StringBuffer buffer = new StringBuffer();
                while (st.hasMoreTokens()) {
                    buffer.append(st.nextToken());
                }
                return buffer.toString();
            }
        }
        return s;
    }
}
