/*
 * Mutable product list query. Setters choose the store, category, kind, keyword, status and sort,
 * while pageNumber tracks paging: it starts at LocalConfig.PAGE_NUMBER, pageAdd moves it on before
 * the next load, and pageReduction resets it for a refresh. Because it is Serializable, it can be
 * passed between screens.
 */
package com.rensafen.bean;

import com.rensafen.constants.LocalConfig;

import java.io.Serializable;

/**
 * 商品列表请求参数（按分类、种类、关键字、状态查询，分页）；字段名即提交的表单名
 */
public class AskProductsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The int ids are 0 when unset, and 0 is what goes out if no setter is called.
     */
    private int storeUid;
    private int categoryUid;
    private int kindUid;
    private String keyword;
    /* 商品状态，见 EnumConst.Statustype */
    private String status;
    /* 排序方式，见 EnumConst.SortType */
    private int orderType;
    /* 下一次请求的页码 */
    private int pageNumber = LocalConfig.PAGE_NUMBER;
    /**
     * Stays at LocalConfig.PAGE_SIZE unless setPageSize changes it.
     */
    private int pageSize = LocalConfig.PAGE_SIZE;

    public AskProductsBean() {
        super();
    }

    /**
     * 按关键字搜索
     */
    public AskProductsBean(String keyword) {
        // Only the keyword is set; every other filter keeps its default.
        super();
        this.keyword = keyword;
    }

    /** 翻到下一页 */
    public void pageAdd() {
        // No upper bound is checked. For example, two calls from the start give PAGE_NUMBER + 2,
        // and the caller decides when the pages run out.
        pageNumber++;
    }

    /** 回到第一页 */
    public void pageReduction() {
        // Sets the start value instead of subtracting one, so a single call undoes any number of
        // pageAdd calls.
        pageNumber = LocalConfig.PAGE_NUMBER;
    }

    public int getStoreUid() {
        return storeUid;
    }

    public void setStoreUid(int storeUid) {
        this.storeUid = storeUid;
    }

    public int getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(int categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getKindUid() {
        return kindUid;
    }

    public void setKindUid(int kindUid) {
        this.kindUid = kindUid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
