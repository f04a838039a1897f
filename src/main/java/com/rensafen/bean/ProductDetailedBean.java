/*
 * Read-only product detail with getters only. It holds the display fields, three prices, the
 * favourite and cart flags as ints, two image lists and the package-insert texts. Unlike the list
 * beans it is not Serializable, so it cannot be put into a bundle as a Serializable.
 */
package com.rensafen.bean;

import java.util.List;

/**
 * 药品详细信息（含说明书各项）
 */
public class ProductDetailedBean {
    private String name;
    private String specification;
    private String function;
    /**
     * The three price fields are kept apart, and nothing here picks which one applies.
     */
    private float referPrice;
    private float price;
    private float memberPrice;
    /* 0没有收藏，1收藏 */
    private int isFavor;
    /* 1在购物车中 */
    private int isInCart;
    /* 展示图片 */
    private List<String> images;
    /* 商品详情图片，有则代替说明书 */
    private List<String> descImages;
    /* 说明书 */
    private String medicineName;
    /**
     * Each insert section, from medicineName through enterprise, is its own string and is null
     * when the data lacks it.
     */
    private String medicineUnit;
    private String composition;
    private String medicineTraits;
    private String usage;
    private String reaction;
    private String taboo;
    private String attention;
    private String interaction;
    private String store;
    private String packing;
    private String validityPeriod;
    private String approvalNumber;
    private String enterprise;

    public String getName() {
        return name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getFunction() {
        return function;
    }

    public float getReferPrice() {
        return referPrice;
    }

    public float getPrice() {
        return price;
    }

    public float getMemberPrice() {
        return memberPrice;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public int getIsInCart() {
        return isInCart;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getDescImages() {
        return descImages;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getMedicineUnit() {
        return medicineUnit;
    }

    public String getComposition() {
        return composition;
    }

    public String getMedicineTraits() {
        return medicineTraits;
    }

    public String getUsage() {
        return usage;
    }

    public String getReaction() {
        return reaction;
    }

    public String getTaboo() {
        return taboo;
    }

    public String getAttention() {
        return attention;
    }

    public String getInteraction() {
        return interaction;
    }

    public String getStore() {
        return store;
    }

    public String getPacking() {
        return packing;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public String getApprovalNumber() {
        return approvalNumber;
    }

    public String getEnterprise() {
        return enterprise;
    }

    @Override
    public String toString() {
        // Only the name, price and the two flags are printed; the images and insert texts are left
        // out.
        return "ProductDetailedBean [name=" + name + ", price=" + price
                + ", isFavor=" + isFavor + ", isInCart=" + isInCart + "]";
    }

}
