/*
 * Reads screen size in pixels from the display metrics and scales a height so an image keeps its
 * aspect ratio.
 */
package com.rensafen.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class DensityUtil {

    /**
     * 屏幕宽度或高度(px)
     *
     * @param isWidth true 取宽度, false 取高度
     */
    public static int getDisplay(Context context, boolean isWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    /**
     * 按图片宽高比, 求宽度为 pWidth 时的高度
     */
    public static int getHeightDensity(int pWidth, int bWidth, int bHeight) {
        // A zero or negative base width would divide by zero, so the base height is returned
        // unscaled.
        if (bWidth <= 0) {
            return bHeight;
        }
        // Multiplying in long avoids int overflow before the division. For example, width 720 with
        // a 300x200 image gives 720*200/300 = 480.
        return (int) ((long) pWidth * bHeight / bWidth);
    }
}
