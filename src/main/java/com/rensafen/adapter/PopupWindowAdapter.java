/*
 * Lists stores by area name for a region picker. The area that matches the application's current
 * area is drawn in the price color and every other area in white. Tapping a row hands its
 * StoreBean to the ChangeStoreCallBack given at construction, which decides what changing the
 * store means.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.bean.StoreBean;
import com.rensafen.sy.R;

import java.util.List;

/**
 * 更换区域的的Adapter
 * 
 */
public class PopupWindowAdapter extends XShBaseAdapter<StoreBean> {
	
	/**
	 * Both colors are resolved from resources once in the constructor and reused for every row.
	 */
	private int white = 0;
	private int fontprice = 0;

	private ChangeStoreCallBack mChangeStoreCallBack;

	public PopupWindowAdapter(Context context, List<StoreBean> mListData, ChangeStoreCallBack mChangeStoreCallBack) {
		super(context, mListData);
		this.mChangeStoreCallBack = mChangeStoreCallBack;
		white = context.getResources().getColor(R.color.white);
		fontprice = context.getResources().getColor(R.color.fontprice_color);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_popup_window_item, null);
			viewHolder.popupName = (TextView) convertView.findViewById(R.id.popup_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StoreBean storeBean = mListData.get(position);
		String areaName = storeBean.getAreaName();
		// A null area name is shown as empty text and its color is left unchanged, so a recycled
		// row keeps the color it last had.
		if (areaName == null) {
			areaName = "";
		} else {
			// Only an exact string match with the application's current area gets the highlight
			// color. Every other row is set back to white, which overrides any highlight left on a
			// recycled view.
			if (IApplication.getIApplication().getAreaName().equals(areaName)) {
				viewHolder.popupName.setTextColor(fontprice);
			} else {
				viewHolder.popupName.setTextColor(white);
			}
		}
		viewHolder.popupName.setText(areaName);
		// A new listener per bind keeps a recycled row pointing at the store now shown in it.
		convertView.setOnClickListener(new ChangeStoreClick(storeBean));
		return convertView;
	}
	
	/**
	 * 设置成功的回调接口
	 *
	 */
	public interface ChangeStoreCallBack{
		/**
		 * 设置当前店铺
		 */
		public void setStore(StoreBean storeBean);
	}

	/**
	 * ListView更换区域 点击事件
	 * 
	 */
	private class ChangeStoreClick implements View.OnClickListener {

		private StoreBean storeBean;

		public ChangeStoreClick(StoreBean storeBean) {
			this.storeBean = storeBean;
		}

		@Override
		public void onClick(View v) {
			// When the adapter was built with a null callback, taps are ignored.
			if (mChangeStoreCallBack != null) {
				mChangeStoreCallBack.setStore(storeBean);
			}
		}

	}

	private static class ViewHolder {
		TextView popupName;
	}
}
