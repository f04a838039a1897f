/*
 * Reports the active network as a simple code. getAPNType folds every non-WIFI connection into
 * mobile, while getConnectedType returns the ConnectivityManager type unchanged. Both rely on
 * getActiveInfo.
 */
package com.rensafen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具, 无网络时返回 -1
 */
public class NetworkUtil {

    /** 网络类型: WIFI */
    private static final int NETTYPE_WIFI = 1;
    /** 网络类型: 移动网络 */
    private static final int NETTYPE_MOBILE = 2;

    /**
     * Returns null for a missing service, no active network, or a network present but not
     * connected, so callers need only one null check.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 当前接入的网络: -1 无网络, 1 WIFI, 2 移动网络
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null) {
            return -1;
        }
        // Any type other than TYPE_WIFI, e.g. ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    /**
     * 已连接网络的 ConnectivityManager 类型, 无网络时 -1
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info == null ? -1 : info.getType();
    }
}
