/*
 * Name and price pair with getters only. It is Serializable so it can travel inside a serialized
 * order.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 购物车或订单中商品以外的金额项（如配送费）
 */
public class OtherItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private float price;

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

}
