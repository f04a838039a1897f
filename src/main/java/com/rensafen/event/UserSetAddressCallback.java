package com.rensafen.event;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 外界调用 IUserSetAddress 的方法时，需要显示结果
 * */
public interface UserSetAddressCallback{

	/**
	 * 搜索结果回调
	 * 
	 * @param poiItems
	 *            地点数据
	 * @param isRestore
	 *            上次搜索是否有效
	 */
	public void setPoiItems(List<PoiItem> poiItems, boolean isRestore);

}
