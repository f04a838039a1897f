/*
 * Shows each order as a progress card with its code, store, temperature, humidity and expected
 * delivery window. The order's status picks one of three preloaded step drawables and decides
 * which of two sub-layouts is visible: the picking layout or the delivery layout. Drawables and
 * padding are resolved once in the constructor and reused for every row. Tapping a card opens the
 * order detail through UIHelpUtil.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.bean.OrderBean;
import com.rensafen.constants.ServerConfig;
import com.rensafen.sy.R;
import com.rensafen.util.DataUtil;
import com.rensafen.util.UIHelpUtil;

import java.util.List;

public class OrderStateAdapter extends XShBaseAdapter<OrderBean> {

	private Drawable imageUidStart,imageUidHalfway,imageUidEnd;
	private int pandding;

	public OrderStateAdapter(Context context, List<OrderBean> mListData) {
		super(context, mListData);
		imageUidStart = context.getResources().getDrawable(R.drawable.cart_decrease);
		imageUidStart = context.getResources().getDrawable(R.drawable.status1);
		imageUidHalfway = context.getResources().getDrawable(R.drawable.status2);
		imageUidEnd = context.getResources().getDrawable(R.drawable.status3);
		// getDimensionPixelSize rounds to a whole pixel count and never returns zero for a
		// non-zero size.
		pandding = context.getResources().getDimensionPixelSize(R.dimen.public_padding10_height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_order_states, null);
			// Padding is set only when the row is inflated, leaving the top edge at 0. Recycled
			// rows keep these values.
			convertView.setPadding(pandding, 0, pandding, pandding);
			viewHolder.order_state_image = (ImageView) convertView.findViewById(R.id.order_state_image);
			viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			viewHolder.order_state_start = (TextView) convertView.findViewById(R.id.order_state_start);
			viewHolder.order_state_halfway = (TextView) convertView.findViewById(R.id.order_state_halfway);
			viewHolder.order_state_end = (TextView) convertView.findViewById(R.id.order_state_end);
			viewHolder.order_temperature = (TextView) convertView.findViewById(R.id.order_temperature);
			viewHolder.order_humidity = (TextView) convertView.findViewById(R.id.order_humidity);
			viewHolder.order_pay_time = (TextView) convertView.findViewById(R.id.order_pay_time);
			viewHolder.check_layout = (RelativeLayout) convertView.findViewById(R.id.check_layout);
			viewHolder.with_layout = (LinearLayout) convertView.findViewById(R.id.with_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderBean mOrderBean = mListData.get(position);
		viewHolder.order_number.setText("" + mOrderBean.getCode());
		viewHolder.order_state_start.setText(mOrderBean.getStoreName());
		viewHolder.order_temperature.setText(mOrderBean.getTemperature());
		viewHolder.order_humidity.setText(mOrderBean.getHumidity());
		// A predicted time of -1 shows a fixed one-hour text. Any other value is printed as that
		// number followed by the minutes suffix, so 25 shows as "25分钟内".
		if (mOrderBean.getPredictMinutes() == -1) {
			viewHolder.order_pay_time.setText("1小时内");
		} else {
			viewHolder.order_pay_time.setText(mOrderBean.getPredictMinutes() + "分钟内");
		}
		// Only the three ServerConfig statuses change the icon and the layout visibility. For any
		// other status neither is touched, so the row keeps what the recycled view last showed.
		int status = mOrderBean.getStatus();
		if (status == ServerConfig.Status_Prepare) {
			viewHolder.order_state_image.setBackgroundDrawable(imageUidStart);
			viewHolder.check_layout.setVisibility(View.VISIBLE);
			viewHolder.with_layout.setVisibility(View.GONE);
			// This depends on the child order in check_layout: child 0 must be the store text and
			// child 1 the time text, or these casts and texts go to the wrong views.
			TextView  tName= (TextView) viewHolder.check_layout.getChildAt(0);
			TextView  time= (TextView) viewHolder.check_layout.getChildAt(1);
			tName.setText(mOrderBean.getStoreName()+"正在为你检药");
			// The raw creation date is passed through DataUtil.getCreateTime before display.
			time.setText(DataUtil.getCreateTime(mOrderBean.getCreateDate()));
		}else if (status == ServerConfig.Status_Sending) {
			viewHolder.order_state_image.setBackgroundDrawable(imageUidHalfway);
			viewHolder.check_layout.setVisibility(View.GONE);
			viewHolder.with_layout.setVisibility(View.VISIBLE);
		}else if (status == ServerConfig.Status_Finished) {
			viewHolder.order_state_image.setBackgroundDrawable(imageUidEnd);
			viewHolder.check_layout.setVisibility(View.GONE);
			viewHolder.with_layout.setVisibility(View.VISIBLE);
		}
		// A fresh listener is made on every bind so that a recycled card opens the order now bound
		// to it.
		convertView.setOnClickListener(new XSOnclick(mOrderBean));
		return convertView;
	}

	private static class ViewHolder {
		TextView order_number, order_state_start, order_state_halfway,
			order_state_end,order_temperature,order_humidity,order_pay_time;
		ImageView order_state_image;
		RelativeLayout check_layout;
		LinearLayout with_layout;
	}

	/**
	 * 订单点击事件
	 * 
	 */
	private class XSOnclick implements View.OnClickListener {

		private OrderBean mOrderBean;

		public XSOnclick(OrderBean mOrderBean) {
			this.mOrderBean = mOrderBean;
		}

		@Override
		public void onClick(View v) {
			UIHelpUtil.goOrderDetailed(context, mOrderBean);
		}

	}

}
