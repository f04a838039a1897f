/*
 * Event holding a cart item count, fixed at construction and read through getCount.
 */
package com.rensafen.event.bus;

/**
 * 购物车商品数量变化事件
 */
public class CartCountBus {

    private int count;

    public CartCountBus( int count ) {
        super();
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
