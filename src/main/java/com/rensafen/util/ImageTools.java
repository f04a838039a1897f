/*
 * Scales a bitmap to an exact target size through a Matrix, without keeping the aspect ratio.
 */
package com.rensafen.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具
 */
public class ImageTools {

    /**
     * 把图片缩放到给定的宽高
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Non-positive sizes return the input bitmap itself, not a new one.
        if (width <= 0 || height <= 0 || newWidth <= 0 || newHeight <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Each axis gets its own factor. For example, 200x100 to 100x100 scales x by 0.5 and y by
        // 1.0; filtering is on.
        matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
