/*
 * Holds one order line as a serializable value: item and product ids, unit price, quantity, line
 * total, and the product's name, image, function and specification strings. All state comes in
 * through the single nine-argument constructor and changes only through plain setters. Compared
 * with CartBean, the product strings carry a product prefix: productName stands for name,
 * productImage for image, and so on.
 */
package com.rensafen.bean;

import java.io.Serializable;

public class OrderItemBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private int itemUid;
    private float price;
    private float countPrice;
    private int count;
    private int productUid;
    private String productName;
    private String productImage;
    private String productFunction;
    private String productSpecification;
    
    /**
     * Takes countPrice third, right after price, and function before specification, an order that
     * differs from CartBean's constructor. Neighbouring floats and strings can be swapped without
     * a compile error. countPrice is stored as given, not computed from price times count.
     */
    public OrderItemBean(int itemUid, float price, float countPrice, int count,
            int productUid, String productName, String productImage,
            String productFunction, String productSpecification) {
        super();
        this.itemUid = itemUid;
        this.price = price;
        this.countPrice = countPrice;
        this.count = count;
        this.productUid = productUid;
        this.productName = productName;
        this.productImage = productImage;
        this.productFunction = productFunction;
        this.productSpecification = productSpecification;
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
    public void setPrice(float price) {
        this.price = price;
    }
    public float getCountPrice() {
        return countPrice;
    }
    public void setCountPrice(float countPrice) {
        this.countPrice = countPrice;
    }
    public int getCount() {
        return count;
    }
    /**
     * Does not update countPrice; set it separately when the quantity changes.
     */
    public void setCount(int count) {
        this.count = count;
    }
    public int getProductUid() {
        return productUid;
    }
    public void setProductUid(int productUid) {
        this.productUid = productUid;
    }
    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getProductImage() {
        return productImage;
    }
    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
    public String getProductFunction() {
        return productFunction;
    }
    public void setProductFunction(String productFunction) {
        this.productFunction = productFunction;
    }
    public String getProductSpecification() {
        return productSpecification;
    }
    public void setProductSpecification(String productSpecification) {
        this.productSpecification = productSpecification;
    }


    /**
     * Prints all nine fields in the order they are declared.
     */
    @Override
    public String toString() {
        return "OrderItemBean [itemUid=" + itemUid + ", price=" + price
                + ", countPrice=" + countPrice + ", count=" + count
                + ", productUid=" + productUid + ", productName=" + productName
                + ", productImage=" + productImage + ", productFunction="
                + productFunction + ", productSpecification="
                + productSpecification + "]";
    }
    
    
}
