/*
 * Binds each order to a recycled row that shows its code, status text, store name, total price,
 * creation time and a strip of network thumbnails sized from the display. Tapping a row opens its
 * detail page through UIHelpUtil. When the adapter is built with isState true, a long press asks
 * for confirmation and then sends a close request keyed by the order's uid. On success the
 * callback removes that order from the shared mListData and refreshes the list, so the row
 * disappears. On failure the server's response body is shown as a toast.
 */
package com.rensafen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.bean.OrderBean;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DensityUtil;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;

import java.util.List;

public class MyOrderAdapter extends XShBaseAdapter<OrderBean> {

	private int marginSize;
	private final int count = 5;
	private boolean isState;
	private LinearLayout.LayoutParams layoutParams;

	public MyOrderAdapter(Activity context, List<OrderBean> mListData, boolean isState) {
		super(context, mListData);
		this.isState = isState;
		// The display value is split into count + 1 slots. For example, 720 gives a 120 px square
		// thumbnail (720 / 6) and a right margin of 20 px (120 / 6).
		int display = DensityUtil.getDisplay(context, true) / (count + 1);
		marginSize = display / (count + 1);
		// This single LayoutParams instance is shared by every thumbnail that getImageView
		// creates, so all thumbnails have the same size and margin.
		layoutParams = new LinearLayout.LayoutParams(display, display);
		layoutParams.rightMargin = marginSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_order, null);
			viewHolder.orderNumber = (TextView) convertView
					.findViewById(R.id.order_number);
			viewHolder.orderState = (TextView) convertView
					.findViewById(R.id.order_state);
			viewHolder.orderBusinessman = (TextView) convertView
					.findViewById(R.id.order_businessman);
			viewHolder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_price);
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			viewHolder.imageScroll = (LinearLayout) convertView
					.findViewById(R.id.order_image_scroll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderBean orderBean = mListData.get(position);
		viewHolder.orderNumber.setText("" + orderBean.getCode());
		viewHolder.orderState.setText("" + orderBean.getStatusString());
		viewHolder.orderBusinessman.setText(""+orderBean.getStoreName());
		viewHolder.orderPrice.setText("" + "￥" +orderBean.getAllPrice());
		viewHolder.orderTime.setText("" + orderBean.getCreateDate());
		List<String> iamges = orderBean.getImages();
		// Recycled rows still hold the thumbnails of the order they showed before, so they are
		// cleared before this order's images are added.
		viewHolder.imageScroll.removeAllViews();
		if (iamges != null && iamges.size() != 0) {
			for (String imageUri : iamges) {
				ImageView imageView = getImageView();
				viewHolder.imageScroll.addView(imageView);
				// Each ImageView is attached to the strip first and then handed to ImageUtil to
				// load its URI.
				ImageUtil.displayShortImageNetWork(imageUri, imageView);
			}
		}
		// A new listener is made on every bind so that a recycled row opens the order now at this
		// position, not the order it was first built for.
		convertView.setOnClickListener(new XSOnclick(orderBean));
		// isState never changes after construction, so either every row gets a long-click handler
		// or none does.
		if (isState){//如果能够删除
			convertView.setOnLongClickListener(new XSOnLongclick(orderBean));
		}
		return convertView;
	}

	/**
	 * 获得ImageView(显示图片控件)
	 */
	private ImageView getImageView() {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}
	
	private static class ViewHolder {
		TextView orderNumber, orderState, orderBusinessman, orderPrice,
				orderTime;
		LinearLayout imageScroll;
	}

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

	private class XSOnLongclick implements View.OnLongClickListener {

		private OrderBean mOrderBean;

		public XSOnLongclick(OrderBean mOrderBean) {
			this.mOrderBean = mOrderBean;
		}

		@Override
		public boolean onLongClick(View v) {
			UIHelpUtil.goDialog(context, "确定删除此订单吗？", "确定", "取消", new UIHelpUtil.DialogCallBack() {
				@Override
				public void onYse() {
					// The close request is sent only after the user confirms; onNo does nothing.
					httpCloseOrder(mOrderBean);
				}

				@Override
				public void onNo() {

				}
			});
			// Returning true consumes the long click, so lifting the finger opens no detail.
			return true;
		}

	}

	/**
	 * 删除订单
	 */
	private void httpCloseOrder(final OrderBean mOrderBean) {
		HttpRequestData.httpCloseOrder(mOrderBean.getUid(), new HttpDataCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String responseBody) {
				ToastUtil.showText(responseBody);
			}

			@Override
			public String onSuccess(int statusCode, String responseBody) {
				// The order is removed from the list by object identity or equals.
				// notifyDataSetChanged then re-runs getView for the shorter list.
				mListData.remove(mOrderBean);
				notifyDataSetChanged();
				ToastUtil.showText("删除成功");
				return null;
			}

		});
	}
	
}
