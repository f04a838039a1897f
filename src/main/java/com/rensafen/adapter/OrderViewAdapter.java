/*
 * Shows the cart entries being submitted as recycled rows with the product image, name, seller,
 * formatted price and quantity. Product fields come from each CartBean. The seller column comes
 * from the pharmacy held in application-wide state.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.bean.CartBean;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.NumberUtil;

import java.util.List;

/**
 * 订单提交查看adapter
 * 
 */
public class OrderViewAdapter extends XShBaseAdapter<CartBean> {

	public OrderViewAdapter(Context context, List<CartBean> mListData) {
		super(context, mListData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_item_order_view, null);
			viewHolder.medicineImage = (ImageView) convertView
					.findViewById(R.id.medicine_image);
			viewHolder.medicineName = (TextView) convertView
					.findViewById(R.id.medicine_name);
			viewHolder.medicineSeller = (TextView) convertView
					.findViewById(R.id.medicine_seller);
			viewHolder.medicinePrice = (TextView) convertView
					.findViewById(R.id.medicine_price);
			viewHolder.medicineNumber = (TextView) convertView
					.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CartBean mCartBean = mListData.get(position);
		viewHolder.medicineName.setText(mCartBean.getName());
		// Every row shows the same seller: the name of the pharmacy currently stored in
		// IApplication, not a field of the cart entry.
		viewHolder.medicineSeller.setText(IApplication.getIApplication()
				.getPharmacyBean().getName());
		// The raw price goes through NumberUtil.scoreFormat before the currency sign is added,
		// unlike the order adapters, which print the price as is.
		viewHolder.medicinePrice.setText("￥"
				+ NumberUtil.scoreFormat(mCartBean.getPrice()));
		ImageUtil.displayShortImageNetWork(mCartBean.getImage(),
				viewHolder.medicineImage);
		// The quantity is shown as the count stored in the cart entry, after the quantity label.
		viewHolder.medicineNumber.setText("数量："+mCartBean.getCount());
		return convertView;
	}

	private static class ViewHolder {
		ImageView medicineImage;
		TextView medicineName, medicineSeller, medicinePrice, medicineNumber;
	}

}
