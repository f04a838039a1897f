// Stand-in for the AMap search SDK's PoiItem: one place found by PoiSearch.
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;

    /**
     * Only a title is kept, while the SDK's PoiItem is built with an id, a point, a title and a
     * snippet.
     */
    public PoiItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
