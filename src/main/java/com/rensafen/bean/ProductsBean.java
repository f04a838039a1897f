/*
 * One page of product results, with the page count and any banner images. Only the product list is
 * guarded against null; the banner list may still be null.
 */
package com.rensafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表的一页（商品、收藏与活动商品共用）
 */
public class ProductsBean {
    /* 当前页商品 */
    private List<ProductBean> products;
    /* 总页数 */
    private int pageCount;
    /* 活动横幅图片 */
    private List<String> activityBannerImages;

    /** An answer without a list counts as an empty page. */
    public List<ProductBean> getProducts() {
        // A missing list is replaced by an empty ArrayList and stored, so later calls return that
        // same list and anything a caller adds to it.
        if (products == null) {
            products = new ArrayList<ProductBean>();
        }
        return products;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<String> getActivityBannerImages() {
        return activityBannerImages;
    }

}
