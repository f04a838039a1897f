/*
 * Fixed set of order submission values: every field is given to the constructor and only read back
 * through getters. The cart item uids travel as one joined string, and the delivery point as two
 * coordinates.
 */
package com.rensafen.bean;

/**
 * 提交订单请求参数；字段名即提交的表单名
 */
public class AskOrderBean {
    /* 购物车项UID，以逗号分隔 */
    private String itemUids;
    /**
     * The total is stored as passed; nothing here recomputes it from the items.
     */
    private float allPrice;
    private String address;
    private String phone;
    private String receiver;
    /**
     * Longitude comes before latitude, both in the constructor and in the fields.
     */
    private double longitude;
    private double latitude;

    public AskOrderBean(String itemUids, float allPrice, String address,
            String phone, String receiver, double longitude, double latitude) {
        super();
        this.itemUids = itemUids;
        this.allPrice = allPrice;
        this.address = address;
        this.phone = phone;
        this.receiver = receiver;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getItemUids() {
        return itemUids;
    }

    public float getAllPrice() {
        return allPrice;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiver() {
        return receiver;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

}
