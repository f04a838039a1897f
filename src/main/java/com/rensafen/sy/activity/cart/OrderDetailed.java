/*
 * An activity that shows one order read-only, using the OrderBean passed as a serializable intent
 * extra. The header is filled with number, status, store, dates, temperature and humidity. The
 * footer gets goods price, extra charges, total, receiver details and pay mode, and the list shows
 * the order's items. Nothing is fetched. initData needs the bean from onIntentEvent and the views
 * from initLayout to be set before it runs.
 */
package com.rensafen.sy.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.adapter.OrderProductAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.OrderBean;
import com.rensafen.bean.OrderItemBean;
import com.rensafen.bean.OtherItem;
import com.rensafen.sy.R;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.refreshView.AddLayoutListView;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailed extends BaseActivity {
	private LinearLayout includLinearLayoutHeadle, includLinearLayoutFoot;
	private AddLayoutListView xshListview;// 自定义ListView
	private TextView orderNumber, orderState, orderBusinessman, orderTime, orderFinishdate, orderTemperature, orderHumidity;
	private TextView orderPrice, orderOtherPrice, orderAllPrice, orderPayMode;
	private TextView orderUserName, orderUserPhone, orderUserAddress;
	private OrderBean mOrderBean;
	private OrderProductAdapter mOrderProductAdapter;
	private List<OrderItemBean> orderItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order_detailed);
	}

	@Override
	protected void onIntentEvent(Intent intent) {
		super.onIntentEvent(intent);
		// The sender must put the order under the key "OrderBean". Without it the bean is null and
		// initData fills nothing.
		mOrderBean = (OrderBean) intent.getSerializableExtra("OrderBean");
	}

	@Override
	public void initLayout() {
		includLinearLayoutFoot = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_order_detailed_foot, null);
		includLinearLayoutHeadle = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_order_detailed_head, null);
		orderNumber = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_number);
		orderState = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_state);
		orderBusinessman = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_businessman);
		orderTime = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_time);
		orderFinishdate = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_finishdate);
		orderTemperature = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_temperature);
		orderHumidity = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_humidity);

		orderPrice = (TextView) includLinearLayoutFoot.findViewById(R.id.order_price);
		orderOtherPrice = (TextView) includLinearLayoutFoot.findViewById(R.id.order_other_price);
		orderAllPrice = (TextView) includLinearLayoutFoot.findViewById(R.id.order_allPrice);
		orderUserName = (TextView) includLinearLayoutFoot.findViewById(R.id.order_user_name);
		orderUserPhone = (TextView) includLinearLayoutFoot.findViewById(R.id.order_user_phone);
		orderUserAddress = (TextView) includLinearLayoutFoot.findViewById(R.id.order_user_address);
		orderPayMode = (TextView) includLinearLayoutFoot.findViewById(R.id.order_pay_mode);
		xshListview = (AddLayoutListView) findViewById(R.id.xsh_add_layout_listview);
		xshListview.addFootView(includLinearLayoutFoot);
		xshListview.addHeadView(includLinearLayoutHeadle);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// With no order, every view keeps its layout default and the list gets no adapter.
		if (mOrderBean != null) {
			if (!TextUtils.isEmpty("" + mOrderBean.getCode())) {
				orderNumber.setText("订单编号： " + mOrderBean.getCode());
			}

			if (!TextUtils.isEmpty(mOrderBean.getStatusString())) {
				orderState.setText(mOrderBean.getStatusString());
			}

			if (!TextUtils.isEmpty(mOrderBean.getStoreName())) {
				orderBusinessman.setText("销售商家： " + mOrderBean.getStoreName());
			}

			if (!TextUtils.isEmpty("" + mOrderBean.getCreateDate())) {
				orderTime.setText("下单时间： " + mOrderBean.getCreateDate());
			}

			// A finish date held as the text "null" counts as missing, the same as an empty one,
			// and hides the row instead of showing "完成时间：null".
			if (!TextUtils.isEmpty(mOrderBean.getFinishDate()) && !mOrderBean.getFinishDate().equals("null")) {
				orderFinishdate.setText("完成时间：" + mOrderBean.getFinishDate());
			} else {
				orderFinishdate.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mOrderBean.getTemperature())) {
				orderTemperature.setText(mOrderBean.getTemperature());
			}

			if (!TextUtils.isEmpty(mOrderBean.getHumidity())) {
				orderHumidity.setText(mOrderBean.getHumidity());
			}
			List<OtherItem> otherItems = mOrderBean.getOtherItems();
			// Sums are taken in BigDecimal over each price's decimal text, so 8.9 - 2.1 shows 6.8.
			BigDecimal otherPrice = BigDecimal.ZERO;
			if (otherItems != null && otherItems.size() > 0) {
				for (OtherItem item : otherItems) {
					otherPrice = otherPrice.add(new BigDecimal("" + item.getPrice()));
				}
			}
			if (!TextUtils.isEmpty("" + mOrderBean.getAllPrice())) {
				// The goods price is the total minus the extras, converted to float for display: a
				// total of 10 with one extra of 3 shows "￥7.0".
				float op = new BigDecimal("" + mOrderBean.getAllPrice()).subtract(otherPrice).floatValue();
				orderPrice.setText("￥" + op);
			}
			// Shown even when there are no extras, as "￥0.0".
			orderOtherPrice.setText("￥" + otherPrice.floatValue());
			if (!TextUtils.isEmpty("" + mOrderBean.getAllPrice())) {
				orderAllPrice.setText("￥" + mOrderBean.getAllPrice());
			}

			// Receiver, phone, address and pay mode come from the order itself, not from the
			// stored user, so the screen shows what was submitted.
			if (!TextUtils.isEmpty(mOrderBean.getReceiver())) {
				orderUserName.setText(mOrderBean.getReceiver());
			}
			if (!TextUtils.isEmpty(mOrderBean.getPhone())) {
				orderUserPhone.setText(mOrderBean.getPhone());
			}
			if (!TextUtils.isEmpty(mOrderBean.getAddress())) {
				orderUserAddress.setText(mOrderBean.getAddress());
			}
			if (!TextUtils.isEmpty(mOrderBean.getPayMode())) {
				orderPayMode.setText(mOrderBean.getPayMode());
			}
			orderItems = mOrderBean.getOrderItems();
			// The adapter is built once from the order's items; the list does not change after
			// that.
			mOrderProductAdapter = new OrderProductAdapter(activity, orderItems);
			xshListview.setAdapter(mOrderProductAdapter);

		}
	}

	// 设置头部布局
	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView bText = (TextView) headBody.getChildAt(0);
		bText.setText(getResources().getString(R.string.cart_order_detailed));

	}

	@Override
	protected String getPagerName() {
		return "订单详情";
	}
}
