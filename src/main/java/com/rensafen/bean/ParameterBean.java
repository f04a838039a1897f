/*
 * Bundles common request values: a string user id, two approximate counts and a 0/1 membership
 * flag. All four are set together by the single constructor and can be read or replaced through
 * getters and setters. Unlike most beans in this package, it does not implement Serializable.
 */
package com.rensafen.bean;

/**
 * 请求常用参数实体类
 * 
 * 
 */
public class ParameterBean {
    private String uid;
    /* 当前药店在购物车中的商品数量，不准确，可作为参考。值为-1时代表没有购物车数据 */
    private int storeCartItemsCount;
    /* 当前药店在用户收藏的可购买的商品数量,不准确，可作为参考。值为-1时代表没有收藏数据 */
    private int favorsCount;
    /* 判断用户是否是会员，1代表是会员，0为不是会员 */
    private int isMembered;

    /**
     * Sets all four values at once. With no no-argument constructor, every instance starts with a
     * uid and counts chosen by the caller.
     */
    public ParameterBean(String uid, int storeCartItemsCount, int favorsCount,
            int isMembered) {
        super();
        this.uid = uid;
        this.storeCartItemsCount = storeCartItemsCount;
        this.favorsCount = favorsCount;
        this.isMembered = isMembered;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getIsMembered() {
        return isMembered;
    }

    public void setIsMembered(int isMembered) {
        this.isMembered = isMembered;
    }

    /**
     * Leaves isMembered out of the printed form, so the output shows only the id and the two
     * counts.
     */
    @Override
    public String toString() {
        return "ParameterBean [uid=" + uid + ", storeCartItemsCount="
                + storeCartItemsCount + ", favorsCount=" + favorsCount + "]";
    }

}
