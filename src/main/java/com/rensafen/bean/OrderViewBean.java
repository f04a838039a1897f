/*
 * Keeps one private float total with no constructor, getter or setter, so no code outside the
 * class can read or write it.
 */
package com.rensafen.bean;

public class OrderViewBean {

    private float allPrice;

}
