/*
 * Holds one product for display and comparison: id, a favourite flag stored as an int, name,
 * image, three prices (reference, normal, member), an activity image and two descriptive strings.
 * Identity rests on uid alone. equals and hashCode both look only at uid, so two beans with the
 * same uid but different prices or names count as the same product in hash sets and as map keys.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 商品信息实体类
 * 
 * 
 */
public class ProductBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private int uid;
    private int isFavor;
    private String name;
    private String image;
    private float referPrice;
    private float price;
    private float memberPrice;
    private String activityImage;
    private String specification;
    private String function;

    /**
     * Takes the three floats in the order referPrice, price, memberPrice and stores them as given,
     * with no check on how they relate to each other.
     */
    public ProductBean(int uid, int isFavor, String name, String image,
            float referPrice, float price, float memberPrice,
            String activityImage, String specification, String function) {
        super();
        this.uid = uid;
        this.isFavor = isFavor;
        this.name = name;
        this.image = image;
        this.referPrice = referPrice;
        this.price = price;
        this.memberPrice = memberPrice;
        this.activityImage = activityImage;
        this.specification = specification;
        this.function = function;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public float getReferPrice() {
        return referPrice;
    }

    public void setReferPrice(float referPrice) {
        this.referPrice = referPrice;
    }

    public float getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * Leaves memberPrice out, so differences in member price do not show in the printed form.
     */
    @Override
    public String toString() {
        return "ProductBean [uid=" + uid + ", isFavor=" + isFavor + ", name="
                + name + ", image=" + image + ", referPrice=" + referPrice
                + ", price=" + price + ", activityImage=" + activityImage
                + ", specification=" + specification + ", function=" + function
                + "]";
    }

    /**
     * Compares uids through their decimal strings, which gives the same answer as comparing the
     * ints. uid 42 becomes "42" on both sides and matches, while 42 and 420 do not. A null
     * argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProductBean)) {
            return false;
        }
        String uidStr = uid + "";
        String otherUid = ((ProductBean) o).uid + "";
        if (uidStr.equals(otherUid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashes the decimal string of uid. Any two beans that are equal under equals, for example
     * both with uid 42, share the hash of "42", as the hashCode contract requires.
     */
    @Override
    public int hashCode() {
        String uidStr = uid + "";
        return uidStr.hashCode();
    }
}
