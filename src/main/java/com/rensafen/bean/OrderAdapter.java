/*
 * Declares an empty public class with no fields or methods.
 */
package com.rensafen.bean;

public class OrderAdapter {

}
