/*
 * Holds the startup data for a location: the StoreBean delivery areas that serve it, a review
 * flag, two search keyword strings, Android update details and a gift switch. Most fields are
 * plain values with getters and setters. onTypeTransformation is the one method with effects
 * beyond this object. It splits the two keyword strings and passes the results into the shared
 * IApplication instance, so it has to run after sampleKeywords and locationSearchWord hold their
 * final values.
 */
package com.rensafen.bean;

import android.text.TextUtils;

import com.rensafen.base.IApplication;
import com.rensafen.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class StoresBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /*
     * 该经纬度可提供服务配送的所有区域定位数据信息列表
     */
    private List<StoreBean> stores;
    /* 是否需要审核,1或0 */
    private int review;

    /**
     * 进行高德地图搜索的关键字
     */
    private String locationSearchWord;
    /**
     * 提示性搜索关键字
     */
    private String sampleKeywords;
    
    /*
     * android最新版本号
     */
    private String androidVersion;
    
    /*
     * android最新版本下载apk地址
     */
    private String androidApkUrl;
    
    /*
     * 是否强制更新，该属性值为null时，默认为不强制更新
     */
    private int androidForceUpdate;
    
    /*
     * 是否可以启用送赠品选项 0为不启用，1则启用
     */
    private int enableGift;

    /**
     * Sets the stores, the review flag, both keyword strings and the gift switch. androidVersion
     * and androidApkUrl stay null and androidForceUpdate stays 0 until their setters run.
     */
    public StoresBean(List<StoreBean> stores, int review,
            String locationSearchWord, String sampleKeywords, int enableGift) {
        super();
        this.stores = stores;
        this.review = review;
        this.locationSearchWord = locationSearchWord;
        this.sampleKeywords = sampleKeywords;
        this.enableGift = enableGift;
    }

    public List<StoreBean> getStores() {
        return stores;
    }

    public void setStores(List<StoreBean> stores) {
        this.stores = stores;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getLocationSearchWord() {
        return locationSearchWord;
    }

    public void setLocationSearchWord(String locationSearchWord) {
        this.locationSearchWord = locationSearchWord;
    }

    public String getSampleKeywords() {
        return sampleKeywords;
    }

    public void setSampleKeywords(String sampleKeywords) {
        this.sampleKeywords = sampleKeywords;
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

    public int getEnableGift() {
        return enableGift;
    }

    public void setEnableGift(int enableGift) {
        this.enableGift = enableGift;
    }

    /**
     * Each keyword string is processed only when it is neither null nor empty; otherwise no call
     * is made to the application for that string.
     */
    public void onTypeTransformation() {
        // 关键字、高德地图搜索关键字处理
        if (!TextUtils.isEmpty(sampleKeywords)) {
            // Passes the separator string ",，" to the split helper. The parts reach the
            // application as a fixed-size list backed by the returned array.
            String[] results = StringUtil.getStringSplits(sampleKeywords,
                    ",，");
            IApplication.getIApplication().setSampleKeywords(
                    Arrays.asList(results));
        }
        if (!TextUtils.isEmpty(locationSearchWord)) {
            String[] results = StringUtil.getStringSplits(locationSearchWord,
                    ",，");
            // Only a non-null split result is joined and stored; a null result leaves the
            // application's location keyword unset by this call.
            if (results != null) {
                StringBuffer result = new StringBuffer();
                // size counts down so that "|" goes only between parts. For parts a, b, c it drops
                // to 2 after a and to 1 after b, adding a bar each time, then to 0 after c, giving
                // "a|b|c". A single part comes out unchanged with no bar.
                int size = results.length;
                for (String res : results) {
                    result.append(res);
                    if (--size != 0) {
                        result.append("|");
                    }
                }
                IApplication.getIApplication().setLocationSearchWord(
                        result.toString());
            }
        }
    }

    /**
     * Leaves enableGift out of the printed form.
     */
    @Override
    public String toString() {
        return "StoresBean [stores=" + stores + ", review=" + review
                + ", locationSearchWord=" + locationSearchWord
                + ", sampleKeywords=" + sampleKeywords + ", androidVersion="
                + androidVersion + ", androidApkUrl=" + androidApkUrl
                + ", androidForceUpdate=" + androidForceUpdate + "]";
    }

}
