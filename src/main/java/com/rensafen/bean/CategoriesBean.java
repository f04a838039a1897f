/*
 * Read-only category data with neither setters nor constructor arguments, so its private fields
 * keep their defaults, 0 or null, unless something fills them by reflection.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 药店商品分类（分类列表与热门种类共用）
 */
public class CategoriesBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int uid;
    private String name;
    /* 分类说明 */
    private String description;
    /* 分类图标 */
    private String iconUrl;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
