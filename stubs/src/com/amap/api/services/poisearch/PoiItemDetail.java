// Stand-in for the AMap search SDK's PoiItemDetail: only named by OnPoiSearchListener's detail
// callback, which this stand-in never calls (it has no detail search).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
