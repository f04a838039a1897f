/*
 * Holds a user's string id, name, approximate cart and favourite counts for the current store, and
 * a 0/1 membership flag as a serializable value. It carries the same count and membership fields
 * as ParameterBean plus a username. Unlike ParameterBean, it can be created empty and filled
 * through setters.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 用户实体类
 * 
 * 
 */
public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String username;
    /* 当前药店在购物车中的商品数量，不准确，可作为参考。值为-1时代表没有购物车数据 */
    private int storeCartItemsCount;
    /* 当前药店在用户收藏的可购买的商品数量,不准确，可作为参考。值为-1时代表没有收藏数据 */
    private int favorsCount;
    /* 判断用户是否是会员，1代表是会员，0为不是会员 */
    private int isMembered;

    /**
     * Leaves the ids and name null and all three ints at 0. That means the counts read as zero
     * rather than the -1 no-data marker until they are set.
     */
    public UserInfoBean() {
        super();
    }

    /**
     * Copies all five arguments as given; any -1 no-data markers for the counts must come from the
     * caller.
     */
    public UserInfoBean(String uid, String username, int storeCartItemsCount,
            int favorsCount, int isMembered) {
        super();
        this.uid = uid;
        this.username = username;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
     * Unlike ParameterBean's toString, this one prints isMembered as well.
     */
    @Override
    public String toString() {
        return "UserInfoBean [uid=" + uid + ", username=" + username
                + ", storeCartItemsCount=" + storeCartItemsCount
                + ", favorsCount=" + favorsCount + ", isMembered=" + isMembered
                + "]";
    }

}
