/*
 * Describes one pharmacy as a serializable value: identity, contact text, a delivery-area string,
 * image URL lists, two CategoriesBean lists, approximate cart and favourite counts, and a map
 * position. Most fields go in through the thirteen-argument constructor or the setters and come
 * back unchanged. The map position is the exception. getStoreLatLng builds an AMap LatLng from the
 * latitude and longitude fields on its first call and then keeps returning that same object.
 */
package com.rensafen.bean;

import com.amap.api.maps2d.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 药店实体类
 */
public class PharmacyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int uid;
    private String name;
    private String logoUrl;
    private String address;
    private String phone;
    private String introduction;
    private String polygonPoints;
    private List<String> qualificationImages;
    private List<String> sceneImages;
    private List<CategoriesBean> categories;
    private List<CategoriesBean> topKinds;
    private int storeCartItemsCount;
    private int favorsCount;

    /**
     * No constructor or setter in this class assigns longitude or latitude; unless they are set by
     * other means, both stay 0.0.
     */
    private double longitude;
    private double latitude;
    /**
     * Cached result of getStoreLatLng; null until that method first runs.
     */
    private LatLng storeLatLng;

    /**
     * Leaves every field at its default: null references, zero counts and 0.0 coordinates.
     */
    public PharmacyBean() {
        super();
    }

    /**
     * Copies the thirteen arguments as given, with lists kept by reference. The coordinates and
     * storeLatLng are not touched.
     */
    public PharmacyBean(int uid, String name, String logoUrl, String address,
            String phone, String introduction, String polygonPoints,
            List<String> qualificationImages, List<String> sceneImages,
            List<CategoriesBean> categories, List<CategoriesBean> topKinds,
            int storeCartItemsCount, int favorsCount) {
        super();
        this.uid = uid;
        this.name = name;
        this.logoUrl = logoUrl;
        this.address = address;
        this.phone = phone;
        this.introduction = introduction;
        this.polygonPoints = polygonPoints;
        this.qualificationImages = qualificationImages;
        this.sceneImages = sceneImages;
        this.categories = categories;
        this.topKinds = topKinds;
        this.storeCartItemsCount = storeCartItemsCount;
        this.favorsCount = favorsCount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPolygonPoints() {
        return polygonPoints;
    }

    public void setPolygonPoints(String polygonPoints) {
        this.polygonPoints = polygonPoints;
    }

    public List<String> getQualificationImages() {
        return qualificationImages;
    }

    public void setQualificationImages(List<String> qualificationImages) {
        this.qualificationImages = qualificationImages;
    }

    public List<String> getSceneImages() {
        return sceneImages;
    }

    public void setSceneImages(List<String> sceneImages) {
        this.sceneImages = sceneImages;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public int getStoreCartItemsCount() {
        return storeCartItemsCount;
    }

    public void setStoreCartItemsCount(int storeCartItemsCount) {
        this.storeCartItemsCount = storeCartItemsCount;
    }

    public int getFavorsCount() {
        return favorsCount;
    }

    public void setFavorsCount(int favorsCount) {
        this.favorsCount = favorsCount;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    /**
     * 目前是按坐标的经纬度生成
     * 
     * @return
     */
    public LatLng getStoreLatLng() {
        // The LatLng is created only once. After that the cached object is returned, so later
        // changes to latitude or longitude are not reflected. LatLng takes latitude first:
        // latitude 31.2 and longitude 121.5 give LatLng(31.2, 121.5). If both fields are still 0.0
        // on the first call, the cached point is (0, 0).
        if (storeLatLng == null) {
            storeLatLng = new LatLng(latitude, longitude);
        }
        return storeLatLng;
    }

    public List<CategoriesBean> getTopKinds() {
        return topKinds;
    }

    public void setTopKinds(List<CategoriesBean> topKinds) {
        this.topKinds = topKinds;
    }

    /**
     * Includes storeLatLng, which prints as null if getStoreLatLng has not yet run, and leaves out
     * topKinds.
     */
    @Override
    public String toString() {
        return "PharmacyBean [uid=" + uid + ", name=" + name + ", logoUrl="
                + logoUrl + ", address=" + address + ", phone=" + phone
                + ", introduction=" + introduction + ", polygonPoints="
                + polygonPoints + ", qualificationImages="
                + qualificationImages + ", sceneImages=" + sceneImages
                + ", categories=" + categories + ", longitude=" + longitude
                + ", latitude=" + latitude + ", storeLatLng=" + storeLatLng
                + ", storeCartItemsCount=" + storeCartItemsCount
                + ", favorsCount=" + favorsCount + "]";
    }

}
