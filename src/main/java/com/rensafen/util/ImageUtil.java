/*
 * Wraps the Universal Image Loader singleton with three preset display styles (square placeholder,
 * rounded corners, circular placeholder). A shared listener fades an image in the first time its
 * URI finishes loading. initImageLoader must be called once, before any display or cache call. The
 * short-path and local helpers build a full URI and route it to displayImageNetWork or
 * displayImageRoundeNetWork, which choose the options. The other methods pass their arguments
 * straight to the loader.
 */
package com.rensafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rensafen.constants.ServerConfig;
import com.rensafen.sy.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageUtil {
    public static ImageLoader xsImageLoader = ImageLoader.getInstance();
    /**
     * One shared instance, so its record of already-shown URIs spans every call that uses it.
     */
    private static ImageUtil.AnimateFirstDisplayListener xshAnimateFirstDisplayListener = new ImageUtil.AnimateFirstDisplayListener();

    /**
     * Default options, also used by every overload that takes no options of its own.
     */
    private static DisplayImageOptions optionsSquare = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_stub)
            .showImageOnFail(R.drawable.ic_stub) // 加载失败显示图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD(硬盘)卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数(旋转,翻转)
            .build(); // 构建完成

    /**
     * RoundedBitmapDisplayer(20) draws the loaded bitmap with a 20-pixel corner radius.
     */
    private static DisplayImageOptions optionsSquareRounde = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_stub)
            .showImageOnFail(R.drawable.ic_stub)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD(硬盘)卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数(旋转,翻转)
            .displayer(new RoundedBitmapDisplayer(20)) // 设置图片的圆角
            .build(); // 构建完成

    /**
     * Differs from optionsSquare only in its placeholder drawable; no displayer is set, so the
     * loaded bitmap itself is not cropped.
     */
    private static DisplayImageOptions optionsCircular = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub_circular)
            .showImageForEmptyUri(R.drawable.ic_stub_circular)
            .showImageOnFail(R.drawable.ic_stub_circular) // 加载失败显示图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD(硬盘)卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数(旋转,翻转)
            .build(); // 构建完成


    /**
     * 传递完整的路径uri加载图片
     *
     * @param uri
     * @param imageView
     */
    public static void displayImageNetWork(String uri, ImageView imageView, boolean optionsState) {
        LogUtil.log("uri:" + uri);
        DisplayImageOptions options;
        // true selects the circular-placeholder options, false the square ones.
        if (optionsState) {
            options = optionsCircular;
        } else {
            options = optionsSquare;
        }
        xsImageLoader.displayImage(uri, imageView, options, xshAnimateFirstDisplayListener, null);
    }

    /**
     * 传递完整的路径uri加载图片
     *
     * @param uri
     * @param imageView
     */
    public static void displayImageRoundeNetWork(String uri, ImageView imageView, boolean optionsState) {
        LogUtil.log("uri:" + uri);
        DisplayImageOptions options;
        // Both branches pick optionsSquareRounde, so optionsState does not change the result.
        if (optionsState) {
            options = optionsSquareRounde;
        } else {
            options = optionsSquareRounde;
        }
        xsImageLoader.displayImage(uri, imageView, options, xshAnimateFirstDisplayListener, null);
    }

    /**
     * 传递部分路径(外网)
     *
     * @param uri
     * @param imageView
     * @param optionsState
     */
    public static void displayShortImageNetWork(String uri, ImageView imageView, boolean... optionsState) {
        // The varargs act as flags: the first chooses circular over square, and a second value of
        // either kind sends the call to the rounded loader. For example, (uri, iv) loads square,
        // (uri, iv, true) loads circular and (uri, iv, false, false) loads rounded.
        boolean state = false;
        if (optionsState != null && optionsState.length > 0) {
            state = optionsState[0];
            if (optionsState.length > 1) {
                // The host URL and uri are joined with "/", so a uri that already starts with a
                // slash produces a double slash.
                displayImageRoundeNetWork(ServerConfig.XSH_HOST_NAME_URL + "/" + uri, imageView, state);
                return;
            }
        }
        displayImageNetWork(ServerConfig.XSH_HOST_NAME_URL + "/" + uri, imageView, state);
    }

    /**
     * 传递本地读取路径
     *
     * @param uri
     * @param imageView
     * @param optionsState
     */
    public static void displayImageLocal(String uri, ImageView imageView, boolean... optionsState) {
        boolean state = false;
        if (optionsState != null && optionsState.length != 0) {
            state = optionsState[0];
        }
        displayImageNetWork("file:////" + uri, imageView, state);
    }

    /**
     * 传递DisplayImageOptions加载
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        xsImageLoader.displayImage(uri, imageView, options, null, null); // 委托给ImageLoader执行
    }

    /**
     * 传imageView，加载图片的监听。
     */
    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        xsImageLoader.displayImage(uri, imageView, optionsSquare, listener, null);
    }

    /**
     * uri 本地缓存url
     */
    public static File imageToFile(String uri) {
        // Asks the configured disk cache for the file it keeps under this URI.
        return xsImageLoader.getDiscCache().get(uri);
    }



    /**
     * 共有的修饰符委托执行ImageLoader
     *
     * @param uri
     * @param optionsSquare
     * @param listener
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions optionsSquare, ImageLoadingListener listener) {
        // An instance method, unlike the other helpers, so it needs an ImageUtil object to call.
        xsImageLoader.displayImage(uri, imageView, optionsSquare, listener, null); // 委托给ImageLoader执行
    }



    /**
     * 传imageView，加载图片的监听。
     */
    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        xsImageLoader
                .displayImage(uri, imageView, optionsSquare, listener, progressListener);
    }

    /**
     * 传递ImageAware加载图片。
     */
    public static void displayImage(String uri, ImageAware imageAware) {
        xsImageLoader.displayImage(uri, imageAware, optionsSquare, null, null); // 委托给ImageLoader执行
    }

    /**
     * 传递ImageSize,加载图片的监听。
     */
    public static void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        // Loads without a target view; the bitmap is delivered only through the listener.
        xsImageLoader.loadImage(uri, targetImageSize, optionsSquare, listener, null); // 委托给ImageLoader执行
    }

    /**
     * 根据NetWork uri 转成 缓存 uri
     *
     * @param netWorkUri
     * @return
     */
    public static String netWorkUriToLocalUri(String netWorkUri) {
        // Null or empty input returns null; otherwise it returns the path of the disk-cache file
        // for that URI.
        return TextUtils.isEmpty(netWorkUri) ? null : xsImageLoader.getDiscCache().get(netWorkUri).getPath();
    }


    /**
     * 获取正在加载的那个图片的uri。
     *
     * @param imageView
     * @return
     */
    public static String getLoadingUriForView(ImageView imageView) {
        return xsImageLoader.getLoadingUriForView(imageView); // 委托给ImageLoader执行
    }


    /**
     * 获取当前正在加载和读取的图片列表，然后取消这些内容。
     */
    public static void stop() {
        xsImageLoader.stop();
    }


    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        xsImageLoader.clearMemoryCache();
    }

    /**
     * 清除SD硬盘卡上的缓存图片
     */
    public static void clearDiscCache() {
        xsImageLoader.clearDiskCache();
    }


    /**
     * 自定义配置图片加载器
     *
     * @param context
     */
    public static void initImageLoader(Context context, String cacheDirUri) {
        // Loader threads run two steps below normal priority, memory holds only one size per
        // image, and cache file names are MD5 hashes of the URI. Files go to the cacheDirUri
        // folder, the size set is 200 * 1024 * 1024 = 209,715,200 bytes, and the newest queued
        // request is processed first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .writeDebugLogs()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiskCache(new File(cacheDirUri)))
                .diskCacheSize(200 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        xsImageLoader.init(config);
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A static synchronized list shared by all loads; entries are only ever added, so it grows
         * with each distinct URI shown.
         */
        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in, over 500 ms; later loads of
                // that URI, even into other views, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
