/*
 * Keeps three app directory paths in static fields, measures the size of the root tree and clears
 * its files. mkDirs must run first; until it does, cleanPath is null and getKB reports 0b.
 * cleanCustomCache deletes on a new background thread, then posts the progress bar hiding and the
 * callback to the main looper, so the callback may touch views.
 */
package com.rensafen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rensafen.view.loadView.XShProgressBar;

import java.io.File;
import java.util.Locale;

/**
 * 应用目录: 图片缓存, 其他文件(下载的 apk), 以及缓存大小和清理
 */
public class FileUtil {

    /** 应用根目录, 清理缓存时清空其中的文件 */
    public static String cleanPath;
    /** 图片缓存目录 */
    public static String xshImagePath;
    /** 其他文件目录 */
    public static String xshOtherPath;

    /**
     * 清理完成回调(主线程)
     */
    public interface FileInterfaceCallBack {
        void back();
    }

    /**
     * 建立应用目录, 外部存储不可用时用内部目录
     */
    public static void mkDirs(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal files directory.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File image = new File(root, "image");
        File other = new File(root, "other");
        // Return values are not checked; a directory that already exists simply makes these calls
        // no-ops.
        image.mkdirs();
        other.mkdirs();
        cleanPath = root.getAbsolutePath();
        xshImagePath = image.getAbsolutePath();
        xshOtherPath = other.getAbsolutePath();
    }

    /**
     * 缓存大小, 如 "0b", "512b", "12.50KB", "3.20MB"
     */
    public static String getKB() {
        // The size is bucketed by thresholds. For example, 1536 bytes is at least 1024 but below
        // 1048576, so it prints 1.50KB; Locale.US keeps the dot as the decimal separator.
        long size = cleanPath == null ? 0 : getSize(new File(cleanPath));
        if (size < 1024) {
            return size + "b";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    /**
     * 在后台删除 path 下的所有文件(目录保留), 期间显示进度条, 完成后回调
     */
    public static void cleanCustomCache(final String path, final XShProgressBar progressBar,
                                        final FileInterfaceCallBack callBack) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The handler is bound to the main looper, so the posted runnable runs on the UI thread
        // whichever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    deleteFiles(new File(path));
                }
                // This is posted even when path is null, so in that case the bar is hidden and the
                // callback still called.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (callBack != null) {
                            callBack.back();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Recursively sums file lengths; a directory whose listFiles returns null counts as 0.
     */
    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    /**
     * Removes files at every depth but never deletes a directory, so the image and other folders
     * survive. Results of delete are not checked.
     */
    private static void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFiles(f);
            } else {
                f.delete();
            }
        }
    }
}
