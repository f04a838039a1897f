/*
 * Pairs a display name for an address with an AMap PoiItem search result. Both can be set through
 * the two-argument constructor or the setters. Because the class declares Serializable, Java
 * serialization of an instance also has to handle the PoiItem it holds.
 */
package com.rensafen.bean;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * 用户地址实体类
 * 
 * 
 */
public class UserAddressBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String addressName;
    private PoiItem poiItem;

    public UserAddressBean() {
        super();
    }

    /**
     * Stores the name and the PoiItem as given, the PoiItem by reference.
     */
    public UserAddressBean(String addressName, PoiItem poiItem) {
        super();
        this.addressName = addressName;
        this.poiItem = poiItem;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

}
