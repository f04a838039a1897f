/*
 * Read-only order record with getters only. Its fields keep the defaults 0 or null unless filled
 * from outside, and each list may be null when absent. Being Serializable, it can be passed as a
 * whole only if the elements of its lists are serializable too.
 */
package com.rensafen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单实体类
 */
public class OrderBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Numeric uid, separate from the code string.
     */
    private int uid;
    /* 订单编号 */
    private String code;
    /* 订单状态，见 ServerConfig.Status_* */
    private int status;
    /**
     * The status text is kept as given; nothing here keeps it in step with the numeric status.
     */
    private String statusString;
    private String storeName;
    /**
     * Nothing here adds up orderItems or otherItems to get this total.
     */
    private float allPrice;
    /**
     * Dates are kept as strings and never parsed here.
     */
    private String createDate;
    private String finishDate;
    /* 配送温度、湿度 */
    private String temperature;
    private String humidity;
    /* 预计送达分钟数，-1 为一小时内 */
    private int predictMinutes;
    private String receiver;
    private String phone;
    private String address;
    private String payMode;
    /* 商品图片 */
    private List<String> images;
    /**
     * Extra charges are kept apart from orderItems; either list may be null.
     */
    private List<OtherItem> otherItems;
    private List<OrderItemBean> orderItems;

    public int getUid() {
        return uid;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    public String getStoreName() {
        return storeName;
    }

    public float getAllPrice() {
        return allPrice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public int getPredictMinutes() {
        return predictMinutes;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getPayMode() {
        return payMode;
    }

    public List<String> getImages() {
        return images;
    }

    public List<OtherItem> getOtherItems() {
        return otherItems;
    }

    public List<OrderItemBean> getOrderItems() {
        return orderItems;
    }

}
