// Stand-in for the AMap SDK's map controller: there is no map view here, it only keeps the
// polygons added to it.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();

    /**
     * Nothing is drawn and nothing is returned, unlike the SDK, whose addPolygon draws the shape
     * and returns a Polygon.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }
}
