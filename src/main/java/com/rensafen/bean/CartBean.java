/*
 * Carries one shopping-cart line as a serializable data holder: item and product ids, unit price,
 * quantity, display strings and a line total. Every field is read and written through plain
 * getters and setters, and nothing here checks values or keeps them consistent with each other. A
 * caller either fills an instance through the setters after the no-argument constructor, or passes
 * all ten values to the full constructor.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 购物车实体类
 * 
 */
public class CartBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 商品项UID
     */
    private int itemUid;
    /**
     * 商品单价
     */
    private float price;
    /**
     * 商品UID
     */
    private int productUid;
    /**
     * 商品购买数量
     */
    private int count;
    /**
     * 商品名称
     */
    private String name;
    /**
     * 商品图片
     */
    private String image;
    /**
     * 活动logo
     */
    private String activityImage;
    /**
     * 商品规格
     */
    private String specification;
    /**
     * 商品功效
     */
    private String function;
    /**
     * 该商品的购买总价
     */
    private float countPrice;

    public CartBean() {
    }

    /**
     * Copies all ten arguments as given. countPrice is not derived from price and count, so a
     * caller passing price 2.5 and count 4 must also pass 10.0 for the total to match.
     */
    public CartBean(int itemUid, float price, int productUid, int count,
            String name, String image, String activityImage,
            String specification, String function, float countPrice) {
        super();
        this.itemUid = itemUid;
        this.price = price;
        this.productUid = productUid;
        this.count = count;
        this.name = name;
        this.image = image;
        this.activityImage = activityImage;
        this.specification = specification;
        this.function = function;
        this.countPrice = countPrice;
    }

    public int getItemUid() {
        return itemUid;
    }

    public void setItemUid(int itemUid) {
        this.itemUid = itemUid;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Changing the unit price does not recompute countPrice; callers keep the two in step
     * themselves.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public int getProductUid() {
        return productUid;
    }

    public void setProductUid(int productUid) {
        this.productUid = productUid;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the count leaves countPrice untouched, so the stored total is out of date until
     * setCountPrice is also called.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public float getCountPrice() {
        return countPrice;
    }

    public void setCountPrice(float countPrice) {
        this.countPrice = countPrice;
    }

    /**
     * Lists every field in declaration order; unset string fields print as "null", since string
     * concatenation accepts null.
     */
    @Override
    public String toString() {
        return "CartBean [itemUid=" + itemUid + ", price=" + price
                + ", productUid=" + productUid + ", count=" + count + ", name="
                + name + ", image=" + image + ", activityImage=" + activityImage
                + ", specification=" + specification + ", function="
                + function + ", countPrice=" + countPrice + "]";
    }
}
