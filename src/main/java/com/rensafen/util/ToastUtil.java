/*
 * Shows a short toast through the application context, so it can be called without an Activity at
 * hand.
 */
package com.rensafen.util;

import android.widget.Toast;

import com.rensafen.base.IApplication;

/**
 * 全局 Toast 提示
 */
public class ToastUtil {

    /**
     * 显示短提示
     */
    public static void showText(String text) {
        Toast.makeText(IApplication.getIApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
