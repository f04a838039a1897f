/*
 * Describes one delivery area served by a store: the store id, the area name, the area boundary as
 * a raw coordinate string, and a store position. Each call to getLatLngs turns the boundary string
 * into an array of AMap LatLng points and stores it in latLngs. While doing so, it swaps each
 * longitude,latitude pair into the latitude-first order LatLng expects. getStoreLatLng builds the
 * store point lazily from latitude and longitude and caches it.
 */
package com.rensafen.bean;

import com.amap.api.maps2d.model.LatLng;
import com.rensafen.util.NumberUtil;
import com.rensafen.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 提供服务的配送区范围和店铺ID
 * 
 * 
 */
public class StoreBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /* 店铺ID */
    private int uid;
    /* 配送区域信息 */
    private String areaName;
    /**
     * 对应的坐标范围
     */
    private String polygonPoints;
    /**
     * 配送区域的范围坐标
     */
    private LatLng[] latLngs;

    private double longitude;
    private double latitude;

    /**
     * Cache for getStoreLatLng. It is set on the first call and never cleared, so later
     * setLatitude or setLongitude calls do not change it.
     */
    private LatLng storeLatLng;

    public StoreBean(int uid, String areaName, String polygonPoints) {
        super();
        this.uid = uid;
        this.areaName = areaName;
        this.polygonPoints = polygonPoints;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPolygonPoints() {
        return polygonPoints;
    }

    public void setPolygonPoints(String polygonPoints) {
        this.polygonPoints = polygonPoints;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 目前是按坐标的经纬度生成
     * 
     * @return
     */
    public LatLng getStoreLatLng() {
        // With latitude 30.5 and longitude 114.3, the cached point is LatLng(30.5, 114.3). If the
        // coordinates are still 0.0 on the first call, the cached point is (0, 0).
        if (storeLatLng == null) {
            storeLatLng = new LatLng(latitude, longitude);
        }
        return storeLatLng;
    }

    /**
     * 分析缓存下来的区域范围，进行数据类型转换
     * 
     * @return
     */
    public LatLng[] getLatLngs() {
        // Returns null when polygonPoints is null or its split yields null or no cells. Otherwise
        // it rebuilds the array on every call and overwrites latLngs.
        if (polygonPoints != null) {
            String[] normal = StringUtil
                    .getStringSplits(polygonPoints, ";");
            if (normal != null && normal.length >= 1) {
                // Sized for every cell up front; cells that get skipped leave unused slots at the
                // tail until the trim below.
                latLngs = new LatLng[normal.length];
                int index = 0;
                for (String cell : normal) {
                    String[] str = StringUtil.getStringSplits(cell,
                            ",");
                    if (str != null) {
                        // A cell with fewer than two parts is skipped without advancing index; any
                        // parts after the second are ignored.
                        if (str.length < 2) {
                            continue;
                        }
                        // 坐标格式是经纬,由于转高德坐标是纬经，所以调换位置
                        LatLng latLng = new LatLng(NumberUtil.parseDouble(str[1]),
                                NumberUtil.parseDouble(str[0]));
                        // For "114.3,30.5;114.4,30.6", the two cells give LatLng(30.5, 114.3) and
                        // LatLng(30.6, 114.4), filling slots 0 and 1.
                        latLngs[index++] = latLng;

                    }
                }
                // Skipped cells leave no empty slots at the end.
                latLngs = Arrays.copyOf(latLngs, index);
                // The returned length equals the number of accepted cells. If cells exist but none
                // is accepted, the result is an empty array, not null.
                return latLngs;
            }
        }
        return null;
    }

    /**
     * latLngs prints as null until getLatLngs has run at least once.
     */
    @Override
    public String toString() {
        return "StoreBean [uid=" + uid + ", areaName=" + areaName
                + ", polygonPoints=" + polygonPoints + ", latLngs="
                + Arrays.toString(latLngs) + "]";
    }

}
