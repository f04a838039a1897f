/*
 * Groups a whole cart: the priced CartBean lines, a separate list of OtherItem entries, the
 * current total, the total before member prices, an optional tip and a 0/1 membership flag. It
 * only stores and returns these values, and the totals are taken as supplied rather than summed
 * from the lists. The setters keep the lists by reference, so the getters return those same list
 * objects.
 */
package com.rensafen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车数据
 *
 */
public class CartsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 总价
     */
    private float allPrice;
    /**
     * 商品列表
     */
    private List<CartBean> cartItems;
    /**
     * 赠品列表
     */
    private List<OtherItem> otherItems;
    /**
     * 购物车的产品数量替换成会员价格前的总价
     */
    private float originalAllPrice;
    /**
     * 购物车的产品数量替换成会员价格后，自动优惠的金额提示，值为null，则无提示
     */
    private String tip;
    /**
     * 当前用户是否为会员，1代表是会员，0为不是会员
     */
    private int isMembered;

    public float getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(float allPrice) {
        this.allPrice = allPrice;
    }

    public List<CartBean> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartBean> cartItems) {
        this.cartItems = cartItems;
    }

    public List<OtherItem> getOtherItems() {
        return otherItems;
    }

    public void setOtherItems(List<OtherItem> otherItems) {
        this.otherItems = otherItems;
    }

    public float getOriginalAllPrice() {
        return originalAllPrice;
    }

    public void setOriginalAllPrice(float originalAllPrice) {
        this.originalAllPrice = originalAllPrice;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getIsMembered() {
        return isMembered;
    }

    public void setIsMembered(int isMembered) {
        this.isMembered = isMembered;
    }

    /**
     * Sets only the total and the two lists. originalAllPrice stays 0.0, tip stays null and
     * isMembered stays 0 until their setters run. No no-argument constructor is declared, so this
     * is the only way to create an instance in code.
     */
    public CartsBean(float allPrice, List<CartBean> cartItems,
            List<OtherItem> otherItems) {
        super();
        this.allPrice = allPrice;
        this.cartItems = cartItems;
        this.otherItems = otherItems;
    }

    /**
     * Prints only the total and the two lists; originalAllPrice, tip and isMembered are left out,
     * and each list prints through its elements' own toString.
     */
    @Override
    public String toString() {
        return "CartsBean [allPrice=" + allPrice + ", cartItems=" + cartItems
                + ", otherItems=" + otherItems + "]";
    }
}
