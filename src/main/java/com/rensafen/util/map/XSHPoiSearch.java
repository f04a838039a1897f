/*
 * Wraps an asynchronous keyword POI search. A Builder collects the keyword, category, city,
 * paging, an optional polygon bound and one of two callbacks, and create() builds the query, the
 * search and the listener in one step. Results arrive in onPoiSearched, which either reports
 * success or failure for one store through PharmacyIDCallBack, or appends each page to a running
 * list handed to UserSetAddressCallback. executionSearch drives paging: a clearing call starts a
 * new keyword and empties the list, while later calls only move the page, so pages accumulate.
 */
package com.rensafen.util.map;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.rensafen.base.IApplication;
import com.rensafen.bean.StoreBean;
import com.rensafen.event.UserSetAddressCallback;
import com.rensafen.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 高德poi搜索封装类,
 */
public class XSHPoiSearch implements OnPoiSearchListener {
	private Context cotext;
	private Query pQuery;
	private PoiSearch poiSearch;
	private Builder builder;
	/**
	 * The same list object is passed to the address callback every time and is emptied only by a
	 * clearing executionSearch, so a callback that keeps it sees later pages appended.
	 */
	private List<PoiItem> poiItems;
	/**
	 * Copied from the builder at construction, so calling setLatLngs on the builder afterwards
	 * does not change this search's bound.
	 */
	private LatLng[] latLngs;// 定位的的范围值

	private XSHPoiSearch(Context context, Builder builder) {
		this.cotext = context;
		this.builder = builder;
		this.latLngs = builder.latLngs;
		// Needs builder and latLngs assigned above, because initPoiSearch reads both.
		initPoiSearch();
	}

	/**
	 * 执行搜索
	 * 
	 * @param pageNum
	 * @param query
	 * @param isClear
	 */
	public void executionSearch(int pageNum, String query, boolean isClear) {
		if (poiSearch != null) {
			if (isClear) {
				// Earlier pages are dropped before a new keyword is searched.
				poiItems.clear();
				// Only the keyword comes from the argument; category, city and page size still
				// come from the builder.
				pQuery = new Query(query, builder.ctgr, builder.city);
				pQuery.setPageNum(pageNum);
				pQuery.setPageSize(builder.pageSize);
				poiSearch.setQuery(pQuery);// 设置查询条件
			} else {

				// Reuses the current query object and changes only its page, so results from this
				// page are appended to the ones already held.
				pQuery.setPageNum(pageNum);// 设置查询页码
			}
			poiSearch.searchPOIAsyn();// 开始搜索
		}
	}

	/**
	 * 开始搜索
	 */
	public void startSearch() {
		// Searches with whatever query and page are current, and the results are appended like any
		// other page.
		if (poiSearch != null) {
			poiSearch.searchPOIAsyn();// 开始搜索
		}
	}

	/**
	 * 取消搜索
	 */
	public void clearSearch() {
	}

	/**
	 * 初始化搜索
	 */
	private void initPoiSearch() {
		poiItems = new ArrayList<PoiItem>();
		pQuery = new Query(builder.query, builder.ctgr, builder.city);// 第一个参数表示搜索字符串，第二个参数表示搜索POI的分类，第三个参数表示城市
		pQuery.setPageSize(builder.pageSize);// 设置每页最多返回多少条poiitem
		pQuery.setPageNum(builder.pageNum);// 设置查询页码
		poiSearch = new PoiSearch(cotext, pQuery);

		// When latLngs is null or empty no bound is set, and only keyword, category and city limit
		// the search.
		if (latLngs != null && latLngs.length > 0) {
			List<LatLonPoint> lps = new ArrayList<LatLonPoint>();
			for (LatLng lb : latLngs) {
				lps.add(MapUtil.convertToLatLonPoint(lb));
			}
			SearchBound pBound = new SearchBound(lps);// 设置多边形poi搜索范围
			/* ******************* 强制修改 私有变量 ****************************************/
			try {
				// Only when the user's location is known, reflection writes that point into the
				// bound's private field "d" and 10000 into its field "c".
				LatLng uLatLng = IApplication.getIApplication().getUserLatLng();
				if (uLatLng != null) {
					Class<?> classType = pBound.getClass();
					Field field = classType.getDeclaredField("d");
					Field fieldc = classType.getDeclaredField("c");
					field.setAccessible(true);
					fieldc.setAccessible(true);
					field.set(pBound, MapUtil.convertToLatLonPoint(IApplication
							.getIApplication().getUserLatLng()));
					fieldc.set(pBound, 10000);
				}
			} catch (IllegalAccessException e) {
				// If the reflection fails, the stack trace is printed and the bound is still set
				// from the polygon alone.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

			/* *************************************************************/

			poiSearch.setBound(pBound);
		}
		// The listener is registered last. No search starts until executionSearch or startSearch
		// is called.
		poiSearch.setOnPoiSearchListener(this);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

	}

	/**
	 * 搜索结果回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {// 返回成功
			// A PharmacyIDCallBack takes priority, and the address callback is not told anything
			// in that case.
			if (builder.uidBack != null) {
				if (result != null && result.getPois() != null)
					builder.uidBack.getUid(builder.storeBean);
				else
					builder.uidBack.Failure(builder.storeBean);
			} else if (result != null && result.getPois() != null
					&& builder.mUserSetAddressCallback != null) {
				poiItems.addAll(result.getPois());
				// Passes false together with the grown list after a page with results.
				builder.mUserSetAddressCallback.setPoiItems(poiItems, false);
			} else {
				if (builder.mUserSetAddressCallback != null)
					builder.mUserSetAddressCallback.setPoiItems(poiItems, true);
			}
		} else if (rCode == 27) {
			ToastUtil.showText("搜索失败,请检查网络连接！");
			if (builder.uidBack != null)
				builder.uidBack.Failure(builder.storeBean);
		} else if (rCode == 32) {
			ToastUtil.showText("key验证无效");
			if (builder.uidBack != null)
				builder.uidBack.Failure(builder.storeBean);
		} else {
			ToastUtil.showText("未知错误，请稍后重试!" + "错误码为" + rCode);
			if (builder.uidBack != null)
				builder.uidBack.Failure(builder.storeBean);
		}
	}

	/**
	 * 根据属性名反射调用对象的getter方法取得属性值
	 * 
	 * @param fieldName
	 * @param o
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static Object getFieldValueByName(String fieldName, Object o) {
		try {
			// For "storeName" this builds "getStoreName". Any failure, such as a missing or
			// non-public getter, is caught and gives null.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);

			Method method = o.getClass().getMethod(getter);
			Object value = method.invoke(o);
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * create() hands this builder object itself to the search, and onPoiSearched reads uidBack,
	 * storeBean and mUserSetAddressCallback from it at callback time. Changing them after create()
	 * therefore changes which callback is used.
	 */
	public static class Builder {

		/**
		 * 定位的范围值
		 */
		private LatLng[] latLngs = new LatLng[] { MapUtil.A, MapUtil.B,
				MapUtil.C, MapUtil.D };
		private Context context;

		/**
		 * 搜索的关键字
		 */
		public String query = "";
		/**
		 * 搜索的POI分类
		 */
		public String ctgr = MapUtil.QUERY_DEFAULT_CTGR;
		/**
		 * 搜索的城市
		 */
		public String city = MapUtil.QUERY_DEFAULT_CITY;
		/**
		 * 每页显示大小
		 */
		public int pageSize = MapUtil.QUERY_DEFAULT_PAGESIZE;
		/**
		 * 当前页码
		 */
		public int pageNum = 0;

		public UserSetAddressCallback mUserSetAddressCallback;

		/**
		 * Set together with storeBean. When non-null, it replaces the address callback in
		 * onPoiSearched.
		 */
		private PharmacyIDCallBack uidBack;
		private StoreBean storeBean;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLatLngs(LatLng[] latLngs) {
			this.latLngs = latLngs;
			return this;
		}

		public Builder setQuery(String query) {
			this.query = query;
			return this;
		}

		public Builder setCtgr(String ctgr) {
			this.ctgr = ctgr;
			return this;
		}

		public Builder setCity(String city) {
			this.city = city;
			return this;
		}

		public Builder setPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}

		public Builder setPageNum(int pageNum) {
			this.pageNum = pageNum;
			return this;
		}

		public Builder setmUserSetAddressCallback(
				UserSetAddressCallback mUserSetAddressCallback) {
			this.mUserSetAddressCallback = mUserSetAddressCallback;
			return this;
		}

		/**
		 * 根据地址坐标获取药房
		 * 
		 * @param mPharmacyIDCallBack
		 * @param storeBean
		 *            药房
		 */
		public Builder setPharmacyIDCallBack(
				PharmacyIDCallBack mPharmacyIDCallBack, StoreBean storeBean) {
			this.uidBack = mPharmacyIDCallBack;
			this.storeBean = storeBean;
			return this;
		}

		public XSHPoiSearch create() {
			return new XSHPoiSearch(context, this);
		}

	}

	/**
	 * Both methods receive the store given to setPharmacyIDCallBack. getUid fires whenever rCode
	 * is 0 and the POI list is non-null, even if that list is empty.
	 */
	public static interface PharmacyIDCallBack {
		void Failure(StoreBean storeBean);
		void getUid(StoreBean storeBean);
	}
}
