/*
 * Shows the products of one order as recycled rows, each with the product image, name, function
 * text, specification and price. Every row gets the same horizontal padding, read once from a
 * dimension resource.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.bean.OrderItemBean;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;

import java.util.List;

/**
 * 订单详情的adapter
 * 
 */
public class OrderProductAdapter extends XShBaseAdapter<OrderItemBean> {

	private int padding;

	public OrderProductAdapter(Context context, List<OrderItemBean> mListData) {
		super(context, mListData);
		// getDimension returns a float in pixels, and the cast truncates it. For example, 27.5
		// becomes 27.
		padding = (int) context.getResources().getDimension(R.dimen.public_padding10_height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_item_activity_medicine, null);
			// Padding is applied only when a row is inflated. A recycled row already carries it,
			// so getView does not set it again.
			convertView.setPadding(padding, 0, padding, 0);
			viewHolder.medicineImage = (ImageView) convertView
					.findViewById(R.id.medicine_image);
			viewHolder.medicineName = (TextView) convertView
					.findViewById(R.id.medicine_name);
			viewHolder.medicineIntroduce = (TextView) convertView
					.findViewById(R.id.medicine_introduce);
			viewHolder.medicineState = (TextView) convertView
					.findViewById(R.id.medicine_state);
			viewHolder.medicinePprice = (TextView) convertView
					.findViewById(R.id.medicine_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderItemBean product = mListData.get(position);
		viewHolder.medicineName.setText(product.getProductName());
		viewHolder.medicineIntroduce.setText(product.getProductFunction());
		viewHolder.medicineState.setText("规格：" + product.getProductSpecification());
		// The price is shown exactly as getPrice returns it, after the currency sign and a space,
		// with no number formatting.
		viewHolder.medicinePprice.setText("￥ " + product.getPrice());
		ImageUtil.displayShortImageNetWork(product.getProductImage(),
				viewHolder.medicineImage);
		return convertView;
	}

	private static class ViewHolder {
		ImageView medicineImage;
		TextView medicineName, medicineIntroduce, medicineState, medicinePprice;
	}

}
