/*
 * Wrapper around a list of orders; the getter returns null if the list was never filled.
 */
package com.rensafen.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrdersBean {
    private List<OrderBean> orders;

    public List<OrderBean> getOrders() {
        return orders;
    }

}
