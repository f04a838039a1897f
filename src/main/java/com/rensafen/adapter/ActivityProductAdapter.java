/*
 * Shows promotional products as list rows, reusing each row's views through a holder kept in the
 * view tag. Each row shows the product's name, function text, specification, price, product image
 * and an optional activity badge. An app-wide gift flag, read from IApplication on every bind,
 * decides the extra price line. When the flag is 1, the row shows a struck-through original price
 * only if it is higher than the price; otherwise it shows the specification line. Any other flag
 * value shows the member price instead.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.bean.ProductBean;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;

import java.util.List;

/**
 * 活动商品
 */
public class ActivityProductAdapter  extends XShBaseAdapter<ProductBean>{
	/**
	 * Pixel sizes read once from dimension resources in the constructor. They pad each newly
	 * inflated row: padding6 on the left and right, padding2 at the bottom.
	 */
	private int padding2,padding6;
	public ActivityProductAdapter(Context context,List<ProductBean> mListData,boolean isState) {
		super(context, mListData);
		padding6 = context.getResources().getDimensionPixelSize(R.dimen.public_marginleft6);
		padding2 = context.getResources().getDimensionPixelSize(R.dimen.public_line2_height);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_activity_medicine, null);
			// Padding is set only when a row is inflated, and recycled rows keep it.
			convertView.setPadding(padding6, 0, padding6, padding2);
			viewHolder.medicineImage=(ImageView) convertView.findViewById(R.id.medicine_image);
			viewHolder.image_state=(ImageView) convertView.findViewById(R.id.image_state);
			viewHolder.medicineName=(TextView) convertView.findViewById(R.id.medicine_name);
			viewHolder.medicineIntroduce=(TextView) convertView.findViewById(R.id.medicine_introduce);
			viewHolder.medicineState=(TextView) convertView.findViewById(R.id.medicine_state);
			viewHolder.medicinePprice=(TextView) convertView.findViewById(R.id.medicine_price);
			viewHolder.medicineReferPrice=(TextView) convertView.findViewById(R.id.medicine_referPrice);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductBean product=mListData.get(position);
		viewHolder.medicineName.setText(product.getName());
		viewHolder.medicineIntroduce.setText(product.getFunction());
		viewHolder.medicineState.setText("规格：" + product.getSpecification());

		float referPrice = product.getReferPrice();
		float price = product.getPrice();
		float memberPrice = product.getMemberPrice();
		// Example with the flag at 1: referPrice 30.0 and price 25.0 hides the specification and
		// shows "原价:￥30.0" struck through. referPrice 25.0 and price 25.0 shows the specification
		// and hides the reference price.
		if (IApplication.getIApplication().getEnableGift() == 1){
			if (referPrice > price){
				// The strike-through marks the reference price as the former price next to the
				// current one.
				viewHolder.medicineReferPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.medicineState.setVisibility(View.GONE);
				viewHolder.medicineReferPrice.setVisibility(View.VISIBLE);
				// Concatenating a float uses Java's float-to-string conversion, so 30 prints as
				// "30.0" and is not rounded to two decimals.
				viewHolder.medicineReferPrice.setText("原价:￥" + referPrice);
			}else{
				viewHolder.medicineState.setVisibility(View.VISIBLE);
				viewHolder.medicineReferPrice.setVisibility(View.GONE);
			}
		}else{
			// With gift mode off, the reference-price view is reused for the member price, and the
			// specification line is hidden.
			viewHolder.medicineState.setVisibility(View.GONE);
			viewHolder.medicineReferPrice.setVisibility(View.VISIBLE);
			viewHolder.medicineReferPrice.setText("会员价:￥" + memberPrice);
		}

		// The price is shown unformatted, for example "￥25.0".
		viewHolder.medicinePprice.setText("￥" + price);
		ImageUtil.displayShortImageNetWork(product.getImage(), viewHolder.medicineImage);
		// The badge must be hidden explicitly when there is no activity image, or a recycled row
		// would keep the previous product's badge.
		if (!TextUtils.isEmpty(product.getActivityImage())){
			viewHolder.image_state.setVisibility(View.VISIBLE);
			ImageUtil.displayShortImageNetWork(product.getActivityImage(), viewHolder.image_state);
		}else{
			viewHolder.image_state.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView medicineImage;
		ImageView image_state;
		TextView medicineName;
		TextView medicineIntroduce;
		TextView medicineState;
		TextView medicinePprice;
		TextView medicineReferPrice;
	}
}
