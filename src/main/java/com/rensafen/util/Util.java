/*
 * Reads the app's version name and checks the format of a phone number.
 */
package com.rensafen.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 通用工具: 版本号, 手机号校验
 */
public class Util {

    /**
     * Matches a leading 1, a second digit from 3 to 9, and nine more digits, 11 in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 清单里的 versionName, 读不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否是 11 位大陆手机号
     */
    public static boolean isMobileNum(String mobile) {
        // Surrounding spaces are ignored; empty or null input gives false.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }
}
