/*
 * Static helpers for the map screens. It holds message-code and default-value constants, converts
 * between the map's LatLng and the search service's LatLonPoint, draws a polygon overlay, formats
 * times and distances, runs one shared location session and finds the nearest store. The four
 * corner points and the default category, city and page-size values are the defaults used by
 * XSHPoiSearch.Builder. openGpsLocation and stopGpsLocation share one static location object, so a
 * stop ends the session for every caller and the next open builds a new one.
 */
package com.rensafen.util.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.rensafen.bean.StoreBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MapUtil
 * 
 */
public class MapUtil {

	/******************* 地理位置搜索结果 ************/
	// 逆向搜索定位成功发送消息标志
	public static final int GEOCODER_RESULT = 3000;

	// 逆向搜索定位失败发送消息标志
	public static final int GEOCODER_NO_RESULT = 3001;

	/******************* POI搜索结果 ************/

	// poi 搜索到结果发送消息标志
	public static final int POISEARCH = 4000;
	
	public static final int POISEARCH_NEXT =5000;
	
	// poi 未搜索到结果发送消息标志
	public static final int POISEARCH_NO_RESULT = 4001;

	/******************* 路线搜索结果 ************/

	// 自驾乘车方案搜索结果
	public static final int ROUTE_DRIVING_RESULT = 2003;

	// 公交车路径查询结果
	public static final int ROUTE_BUS_RESULT = 2002;

	// 步行查询结果
	public static final int ROUTE_WALK_RESULT = 2004;

	// 选择结束的发送消息标志
	public static final int ROUTE_END_SEARCH = 2001;
	// 输入点坐标的发送消息标志
	public static final int ROUTE_START_SEARCH = 2000;


	// 未搜索到结果发送消息标志
	public static final int ROUTE_NO_RESULT = 2005;

	/******************* 公交线路搜索结果 ************/

	// 未搜索到结果发送消息标志
	public static final int BUSLINE_NO_RESULT = 6003;

	// 搜索成功，返回查询线路结果
	public static final int BUSLINE_LINE_RESULT = 6001;

	// 通过ID搜索到结果发送消息标志
	public static final int BUSLINE_id_RESULT = 6002;

	// 错误的提示信息发送消息标志
	public static final int ERROR = 1001;

	/**
	 * The single location session for the whole process. openGpsLocation creates it on first use
	 * and stopGpsLocation sets it back to null.
	 */
	private static XShAMapLocation mXShAMapLocation;

	/******************* 常量默认值 ************/
	public static final LatLng BEIJING = new LatLng(39.904030, 116.407525);// 北京市经纬度
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 中关村
	public static final LatLng XIDAN = new LatLng(39.908127, 116.375257);// 西单
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
	public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);// 方恒国际中心
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市经纬度
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市经纬度
	public static final LatLng ZHENGZHOU = new LatLng(34.7466, 113.625367);// 郑州市经纬度

	/************** 地址经纬度示例 ************************/

	public static final LatLng A = new LatLng(39.9333379089, 116.434671706);
	/**
	 * With A above, these four points are the default search polygon in XSHPoiSearch.Builder,
	 * taken in the order A, B, C, D.
	 */
	public static final LatLng B = new LatLng(39.9031188367, 116.4370973593);
	public static final LatLng C = new LatLng(39.907550391, 116.4900691866);
	public static final LatLng D = new LatLng(39.9334796444, 116.4899782428);

	/**
	 * Default page size for XSHPoiSearch.Builder.pageSize, so each search page returns at most 30
	 * items unless the caller overrides it.
	 */
	public static final int QUERY_DEFAULT_PAGESIZE = 30;// 查询默认分页大小
	private static final String query_building = "120202";// 公司地址
	private static final String query_residential = "190403";// 居民小区
	/**
	 * Joins the two category codes with "|", giving "120202|190403", so one query covers both
	 * categories.
	 */
	public static final String QUERY_DEFAULT_CTGR = query_building + "|"
			+ query_residential;// 查询默认类型
	/**
	 * Passed as the city of every Query unless the builder's setCity replaces it.
	 */
	public static final String QUERY_DEFAULT_CITY = "北京";// 查询默认城市
	/**
	 * 在地图上标出地点的范围
	 * 
	 * @param aMap
	 * @param latLngs
	 */
	public static void setMapPolygon(AMap aMap, LatLng[] latLngs) {
		// Vertices are used in array order, so corners must be listed around the outline; a
		// criss-crossed order draws crossing edges.
		PolygonOptions p = new PolygonOptions();
		p.add(latLngs);
		p.visible(true);

		// Each call adds a new overlay and drops the returned handle, so repeated calls stack
		// outlines this class cannot remove later. The transparent fill keeps the map visible
		// inside the border.
		aMap.addPolygon(p.fillColor(Color.TRANSPARENT).strokeColor(Color.BLUE)
				.strokeWidth(10));
	}

	/**
	 * 把LatLng转成LatLonPoint
	 * 
	 * @param latlon
	 * @return
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		// A null argument throws NullPointerException when the latitude field is read.
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 把高德经纬度结合转成ArrayList<LatLng>
	 * 
	 * @param shapes
	 * @return
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		// Keeps the input order; an empty list gives an empty result, and a null list throws in
		// the loop.
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			LatLng latLngTemp = convertToLatLng(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

	/**
	 * 毫秒转为String
	 * 
	 * @param time
	 * @return
	 */
	public static String convertToTime(long time) {
		// A new formatter is made on every call because SimpleDateFormat instances must not be
		// shared across threads; the output uses the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = new Date(time);
		return df.format(date);
	}

	/**
	 * 开启定位功能
	 */
	public static void openGpsLocation(Context context,
			XShAMapLocation.CallBackAMapLocation xCallBackAMapLocation,
			int Timeout) {
		// Both branches make the same call. The first call creates the shared object, and later
		// calls reuse it and re-initialise it with the new callback and timeout.
		if (mXShAMapLocation == null) {
			mXShAMapLocation = new XShAMapLocation();
			mXShAMapLocation.initLoationManager(context, xCallBackAMapLocation,
					Timeout);
		} else {
			mXShAMapLocation.initLoationManager(context, xCallBackAMapLocation,
					Timeout);
		}
	}

	/**
	 * 关闭定位功能
	 */
	public static void stopGpsLocation() {
		// The null check lets stop be called twice harmlessly. Clearing the field makes the next
		// openGpsLocation build a fresh object.
		if (mXShAMapLocation != null) {
			mXShAMapLocation.stopLocation();
			mXShAMapLocation = null;
		}
	}

	/**
	 * 两点之间的距离，不足1000米时以米为单位，否则以公里为单位
	 */
	public static String getLatLngDistance(LatLng startLatlng, LatLng endLatlng) {

		// The cast truncates toward zero, so 999.9 m becomes 999 and gives "999米".
		int distance = (int) AMapUtils.calculateLineDistance(startLatlng,
				endLatlng);
		String s;
		if (distance < 1000) {
			s = distance + "米";
		} else {
			// Integer division rounds down, so 1999 m gives "1公里" and 2500 m gives "2公里".
			distance = distance / 1000;
			s = distance + "公里";
		}

		return s;

	}
	
	/**
	 * 获取离自己最近的药房
	 * @param startLatlng
	 * @param storeBeanList
	 * @return
	 */
	public static StoreBean getRecentPharmacyID(LatLng startLatlng,List<StoreBean> storeBeanList){
		
		StoreBean store = null;
		StoreBean storeHelp = null;
		// A null list returns null before any distance is measured.
		if (null == storeBeanList) 
			return store;
		int distanceHelp = 0;
		int distance = 0;
		// Without a start point no distance can be measured, so the first store is returned, or
		// null if the list is empty.
		if (null != startLatlng) {
			for (StoreBean storeBean : storeBeanList) {
				distance = (int) AMapUtils.calculateLineDistance(startLatlng,
						storeBean.getStoreLatLng());
				// Keeps the nearest store seen so far, and a tie keeps the earlier one. For
				// distances 800, 300, 300, 900 the second store wins.
				if (storeHelp != null && distance >= distanceHelp) {
					store = storeHelp;
				}else {
					storeHelp = storeBean;
					distanceHelp = distance;
					store = storeHelp;
				}
			}
		} else if (!storeBeanList.isEmpty()) {
			store = storeBeanList.get(0);
		}
		// Null when the start point is set but the list is empty.
		return store;
	}

}
