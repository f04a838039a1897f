/*
 * Application subclass that acts as the process-wide singleton through a static field set in
 * onCreate. At startup it creates file directories, sets up the image loader, database and AES
 * client, and installs itself as the default uncaught-exception handler. It tracks live
 * activities, which BaseActivity adds and removes, so clearActivities can finish them all before
 * exiting the process. It also holds shared state read and written across screens: the current
 * pharmacy, store configuration, user location, update info and area flags. NetWorkReceiver fills
 * much of that state from the config response and the location fix.
 */
package com.rensafen.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.rensafen.base.receiver.NetWorkReceiver;
import com.rensafen.bean.PharmacyBean;
import com.rensafen.bean.StoreBean;
import com.rensafen.ben.User;
import com.rensafen.util.DBUtil;
import com.rensafen.util.FileUtil;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.util.map.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class IApplication extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Activities in the order they were created; the newest is last.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private int pharmacyID;
    private List<StoreBean> storeBeans;
    private List<String> sampleKeywords;
    private String locationSearchWord;
    private int storeCartItemsCount;
    private LatLng userLatLng;
    private String androidVersion;
    private String androidApkUrl;
    private int androidForceUpdate;
    private boolean isAreaState;
    private boolean isScreenState;
    private PharmacyBean pharmacyBean;
    private String areaName;
    private int review;
    private String userLocation;
    private int enableGift;
    private int isMembered;
    private List<User> listDBUser;
    private AMapLocation aMapLocation;
    private String kmDistance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so a crash anywhere in the rest of startup is reported and ends in
        // clearActivities.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // getIApplication returns null until this line runs.
        appLication = this;
        // Directories must exist before the image loader is given FileUtil.xshImagePath.
        FileUtil.mkDirs(this);
        ImageUtil.initImageLoader(this, FileUtil.xshImagePath);
        DBUtil.initDB(this);
        AECUtil.initAECClient();
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * 将activity清除，并发退出
     */
    public void clearActivities() {
        // Releases the network receiver whether or not it was ever registered.
        onRelease();
        // Walks from newest to oldest, finishing each screen not already finishing. Removal from
        // the list happens later, in onDestroy, so the indices stay valid during the loop.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (!activityList.get(i).isFinishing()) {
                activityList.get(i).finish();
            }
        }
        // Ends the process right after the finish requests, without waiting for the screens to be
        // destroyed.
        System.exit(0);
    }

    private void onRelease() {
        NetWorkReceiver.unregisterNetWorkReceiver();
    }

    /**
     * 将activity加入集合中，以便统一清理。
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 从集合中移出指定activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        // Removing an activity that is not in the list changes nothing.
        activityList.remove(activity);
    }

    /**
     * 判断是否已经打开过
     *
     * @return
     */
    public boolean isAlreadyOpen() {
        // True only when two or more tracked activities are alive; with a single screen it returns
        // false.
        return activityList.size() > 1;
    }

    private static IApplication appLication;

    /**
     * 单例，返回IApplication
     *
     * @return
     */
    public static IApplication getIApplication() {
        return appLication;
    }

    /**
     * 获取当前药店ID
     *
     * @return
     */
    public int getPharmacyID() {

        return pharmacyID;
    }

    /**
     * 设置当前药店ID
     *
     * @param pharmacyID
     */
    public void setPharmacyID(int pharmacyID) {
        this.pharmacyID = pharmacyID;
    }

    /**
     * 用户评论
     *
     * @return
     */
    public int getReview() {
        return review;
    }

    /**
     * 用户评论
     *
     * @param review
     */
    public void setReview(int review) {
        this.review = review;
    }

    /**
     * 获取全局药店Bean
     *
     * @return
     */
    public PharmacyBean getPharmacyBean() {
        // Created lazily, so callers never get null; until a bean is set they see an empty
        // PharmacyBean. Setting null brings back a fresh empty bean on the next call.
        if (pharmacyBean == null) {
            pharmacyBean = new PharmacyBean();
        }
        return pharmacyBean;
    }

    /**
     * 设置全局药店Bean
     *
     * @param pharmacyBean
     */
    public void setPharmacyBean(PharmacyBean pharmacyBean) {
        this.pharmacyBean = pharmacyBean;
    }

    public List<User> getListDBUser() {

        // Reloads all users from the database on each call and overwrites the cached field.
        listDBUser = DBUtil.userDao.loadAll();

        return listDBUser;
    }

    /**
     * 获取搜索药品替补关键字
     *
     * @return
     */
    public List<String> getSampleKeywords() {
        return sampleKeywords;
    }

    /**
     * 设置搜索药品替补关键字
     *
     * @param sampleKeywords
     */
    public void setSampleKeywords(List<String> sampleKeywords) {
        this.sampleKeywords = sampleKeywords;
    }

    /**
     * 当前门店搜索关键字, 定位地址
     *
     * @return
     */
    public String getLocationSearchWord() {
        return locationSearchWord;
    }

    /**
     * 当前门店搜索关键字, 定位地址
     *
     * @param locationSearchWord
     */
    public void setLocationSearchWord(String locationSearchWord) {
        this.locationSearchWord = locationSearchWord;
    }

    /**
     * app配置门店集合
     *
     * @return
     */
    public List<StoreBean> getStoreBeans() {
        return storeBeans;
    }

    /**
     * app配置门店集合
     *
     * @param storeBeans
     */
    public void setStoreBeans(List<StoreBean> storeBeans) {
        this.storeBeans = storeBeans;
    }

    public int getStoreCartItemsCount() {
        return storeCartItemsCount;
    }

    public void setStoreCartItemsCount(int storeCartItemsCount) {
        this.storeCartItemsCount = storeCartItemsCount;
    }

    public LatLng getUserLatLng() {
        return userLatLng;
    }

    public void setUserLatLng(LatLng userLatLng) {
        this.userLatLng = userLatLng;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidApkUrl() {
        return androidApkUrl;
    }

    public void setAndroidApkUrl(String androidApkUrl) {
        this.androidApkUrl = androidApkUrl;
    }

    public int getAndroidForceUpdate() {
        return androidForceUpdate;
    }

    public void setAndroidForceUpdate(int androidForceUpdate) {
        this.androidForceUpdate = androidForceUpdate;
    }

    public boolean isAreaState() {
        return isAreaState;
    }

    public void setAreaState(boolean isAreaState) {
        this.isAreaState = isAreaState;
    }

    public boolean isScreenState() {
        return isScreenState;
    }

    public void setScreenState(boolean isScreenState) {
        this.isScreenState = isScreenState;
    }

    public String getAreaName() {
        // Returns a fixed fallback label when no area name is set or the name is empty.
        if (TextUtils.isEmpty(areaName)) {
            return "无区域";
        }
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public int getEnableGift() {
        return enableGift;
    }

    public void setEnableGift(int enableGift) {
        this.enableGift = enableGift;
    }

    public int getIsMembered() {
        return isMembered;
    }

    public void setIsMembered(int isMembered) {
        this.isMembered = isMembered;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    /**
     * With no user position it returns a fixed message. Otherwise it joins a fixed prefix, the
     * distance text from the user to the current pharmacy's store, and one of two suffixes chosen
     * by isAreaState. The result is also cached in kmDistance.
     */
    public String getKmDistance() {
        if (userLatLng == null) {
            return "没有获取到你的位置,不在配送范围内";
        } else {
            kmDistance = MapUtil.getLatLngDistance(userLatLng, getPharmacyBean().getStoreLatLng());
            String deliveryTime = ",1小时送到";
            // Reads the flag through the static instance, which is this same object once onCreate
            // has run.
            if (!appLication.isAreaState()) {
                deliveryTime = ",你的位置不在配送范围内";
            }
            kmDistance = "距离你" + kmDistance + deliveryTime;
        }
        return kmDistance;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //程序崩溃时触发线程  以下用来捕获程序崩溃异常
        MobclickAgent.reportError(appLication, ex);
        // Reports the error, then finishes all tracked screens and exits the process, so no other
        // default handler runs.
        clearActivities();
    }
}
