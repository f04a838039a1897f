/*
 * An Android activity that lets the user confirm the cart as an order. Each time it starts, it
 * fetches the cart over HTTP and fills a list with the items. The list also gets an inflated
 * header showing the receiver name, phone, area, detailed address and pay mode, and an inflated
 * footer showing the goods price, extra charges and total. On submit, onCheckout must pass first.
 * The order is then built from the item uids, the stored total, the header text and the user's
 * coordinates. On success it posts two EventBus events and closes.
 */
package com.rensafen.sy.activity.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.rensafen.adapter.OrderViewAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.AskOrderBean;
import com.rensafen.bean.CartBean;
import com.rensafen.bean.CartsBean;
import com.rensafen.bean.OtherItem;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.PagerChangerBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.refreshView.AddLayoutListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirm extends BaseActivity {
	private Button ordersSubmit;// 订单提交
	private AddLayoutListView mAddLayoutListView;// 自定义ListView
	private LinearLayout includLinearLayoutFoot;// View尾部
	private LinearLayout updata_user_data;
	private LinearLayout includLinearLayoutHeadle;// View头部
	private OrderViewAdapter mOrderViewAdapter;
	private TextView userPhone, userName, userAddress, userDetailedAddress;// 地址
	private TextView orderAllPrice;// 总价
	private TextView orderPayMode;// 支付方式
	private TextView orderListPrice;
	private TextView orderListAllPrice;// 计算总价格
	/**
	 * Stays null until a fetch returns a non-empty cart; while it is null, pressing submit does
	 * nothing.
	 */
	private List<CartBean> mListData;
	private LayoutInflater mLayoutInflater;
	private LinearLayout layoutPriceFoot;// 放置其它数据的布局
	private RelativeLayout submit_layout;
	/**
	 * Set from the cart total in setData and sent as the order total; it stays 0 until cart data
	 * has loaded.
	 */
	private float allPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order_confirm);
	}

	// 设置头部布局
	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView bText = (TextView) headBody.getChildAt(0);
		bText.setText(getResources().getString(R.string.cart_order_confirm));

	}

	@Override
	protected String getPagerName() {
		return "订单确认";
	}

	@Override
	public void initLayout() {
		mLayoutInflater = LayoutInflater.from(activity);

		// Inflated with no parent because they are attached to the list as header and footer views
		// below, not to the activity layout.
		includLinearLayoutFoot = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_order_check_foot, null);
		includLinearLayoutHeadle = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_order_check_head, null);

		submit_layout = (RelativeLayout) findViewById(R.id.submit_layout);
		// Header and footer children are looked up inside their own inflated views, since those
		// views are not part of the content view.
		updata_user_data = (LinearLayout) includLinearLayoutHeadle.findViewById(R.id.updata_user_data);
		userName = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_user_name);
		userPhone = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_user_phone);
		userAddress = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_user_address);
		userDetailedAddress = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_user_detailed_address);
		orderPayMode = (TextView) includLinearLayoutHeadle.findViewById(R.id.order_pay_mode);

		layoutPriceFoot = (LinearLayout) includLinearLayoutFoot.findViewById(R.id.layoutPriceFoot);
		orderListPrice = (TextView) includLinearLayoutFoot.findViewById(R.id.order_price);
		orderListAllPrice = (TextView) includLinearLayoutFoot.findViewById(R.id.order_allPrice);

		// The footer also has an order_allPrice; this lookup runs before addFootView, so
		// findViewById can only return the one in the activity layout.
		orderAllPrice = (TextView) findViewById(R.id.order_allPrice);
		ordersSubmit = (Button) findViewById(R.id.orders_submit);
		mAddLayoutListView = (AddLayoutListView) findViewById(R.id.xsh_add_layout_listview);
		mAddLayoutListView.addFootView(includLinearLayoutFoot);
		mAddLayoutListView.addHeadView(includLinearLayoutHeadle);

	}

	@Override
	public void initListener() {
		ordersSubmit.setOnClickListener(this);
		updata_user_data.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Starts with no data and is filled by setData; initLayout must already have run so that
		// the list view exists.
		mOrderViewAdapter = new OrderViewAdapter(activity, null);
		mAddLayoutListView.setAdapter(mOrderViewAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here, not in initData, means returning from the receiving-info screen refetches
		// the cart and redraws the header from the updated stored user.
		httpGetCartItems();
	}

	private void setData(CartsBean mCartsBean) {
		// The header uses only the first stored user; an empty field leaves whatever text the view
		// already holds.
		List<User> users = mXShIApplication.getListDBUser();
		userAddress.setText(mXShIApplication.getAreaName());
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			if (!TextUtils.isEmpty(user.getPhone())) {
				userPhone.setText(user.getPhone());
			}
			if (!TextUtils.isEmpty(user.getName())) {

				userName.setText(user.getName());
			}

			if (!TextUtils.isEmpty(user.getQuarters())) {
				userDetailedAddress.setText(user.getQuarters());

			}
		}

		mListData = mCartsBean.getCartItems();
		mOrderViewAdapter.setmListData(mListData);

		// 设置其它金额
		List<OtherItem> otherItems = mCartsBean.getOtherItems();
		BigDecimal otherPrice = BigDecimal.ZERO;
		if (otherItems != null && otherItems.size() > 0) {
			for (OtherItem item : otherItems) {
				otherPrice = otherPrice.add(new BigDecimal("" + item.getPrice()));
			}
		}

		if (!TextUtils.isEmpty("" + mCartsBean.getAllPrice())) {
			// allPrice is the total later sent in AskOrderBean. The goods price is that total
			// minus the other items: 25.5 with extras 3 and 2 shows "￥ 20.5". The sums are taken
			// in BigDecimal over each price's decimal text, so no float error shows.
			allPrice = mCartsBean.getAllPrice();
			float op = new BigDecimal("" + allPrice).subtract(otherPrice).floatValue();
			orderListPrice.setText("￥ " + op);
		}

		// The bottom bar and the footer both show the full cart total, with and without a space
		// after the sign.
		orderAllPrice.setText("￥ " + mCartsBean.getAllPrice());
		orderListAllPrice.setText("￥" + mCartsBean.getAllPrice());
		orderPayMode.setText(EnumConst.OrderPayMode.delivery.getName());
		// This listener only shows a toast in onClick, because the pay mode is fixed to delivery.
		orderPayMode.setOnClickListener(this);
		addOtherPrice(mCartsBean.getOtherItems());

	}

	private void addOtherPrice(List<OtherItem> otherItems) {
		// The footer keeps three fixed children: the first one and the last two. Rows added by an
		// earlier call sit from index 1, so with 2 old rows the count is 5 and removeViews(1, 2)
		// clears them, which stops repeated fetches from stacking duplicates.
		int sizeFoot = layoutPriceFoot.getChildCount();
		if (sizeFoot > 3) {
			layoutPriceFoot.removeViews(1, sizeFoot - 3);
		}
		if (otherItems == null || otherItems.size() == 0) {
			return;
		}
		// Starting at 1 places the rows after the first fixed child, in list order: with items A
		// and B, A goes to index 1 and B to index 2.
		int count = 1;
		for (OtherItem item : otherItems) {
			LinearLayout mLinearLayoutFoot = getPriceLayoutFoot();
			TextView tNameFoot = (TextView) mLinearLayoutFoot.findViewById(R.id.name);
			TextView tPriceFoot = (TextView) mLinearLayoutFoot.findViewById(R.id.price);
			tNameFoot.setText(item.getName() + "：");
			tPriceFoot.setText("￥ " + item.getPrice());
			layoutPriceFoot.addView(mLinearLayoutFoot, count);
			count++;
		}
	}

	private LinearLayout getPriceLayoutFoot() {
		// A fresh, unattached row is inflated for each extra item, since one view cannot be added
		// to a parent twice.
		return (LinearLayout) mLayoutInflater.inflate(R.layout.include_other_price_order_foot, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This check is a separate if, so it runs before and apart from the submit and
		// edit-address branches below.
		if (v == orderPayMode) {
			ToastUtil.showText("目前只支持货到付款");
		}

		if (v == ordersSubmit) {
			// Without loaded cart data the click is ignored, with no message.
			if (mListData != null) {
				if (onCheckout()) {
					// Joins the uids with commas and counts down so that only the last item has no
					// comma after it: u1, u2, u3 gives "u1,u2,u3".
					int count = mListData.size();
					StringBuffer itemUids = new StringBuffer();
					for (CartBean cartBean : mListData) {
						--count;
						itemUids.append(cartBean.getItemUid());
						if (count != 0) {
							itemUids.append(",");
						}
					}
					LatLng latLng = mXShIApplication.getUserLatLng();
					// With no known location, 0 and 0 are sent as the coordinates.
					double latitude = 0;
					double longitude = 0;
					if (latLng != null) {
						latitude = latLng.latitude;
						longitude = latLng.longitude;
					}
					// The receiver fields are read back from the header text views, which
					// onCheckout has just confirmed against the stored user. Longitude is passed
					// before latitude.
					AskOrderBean askOrderBean = new AskOrderBean(itemUids.toString(), allPrice, userDetailedAddress.getText().toString(), userPhone.getText()
							.toString(), userName.getText().toString(), longitude, latitude);
					httpSubmitOrder(askOrderBean);
				} else {
					UIHelpUtil.goDialog(activity, "提示", getResources().getString(R.string.medicine_detailed_dialog_message), "去设置", "取消",
							new UIHelpUtil.DialogCallBack() {

								@Override
								public void onYse() {
									UIHelpUtil.goSetReceivingInfo(activity);
								}

								@Override
								public void onNo() {
								}
							});
				}
			}
		} else if (v == updata_user_data) {
			UIHelpUtil.goSetReceivingInfo(activity);
		}
	}

	// 获取购物车列表
	private void httpGetCartItems() {
		HttpRequestData.httpGetCartItems(new HttpDataCallBack<CartsBean>() {

			@Override
			public void onStart() {
				mXShProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mXShProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, String responseBody) {
				// A failed fetch hides the submit bar, so no order can be placed from stale data.
				submit_layout.setVisibility(View.GONE);
				ToastUtil.showText(responseBody);
			}

			@Override
			public CartsBean onSuccess(int statusCode, CartsBean responseBody) {
				// An empty or missing cart hides the submit bar and skips setData, so the header
				// and footer keep their earlier contents.
				if (responseBody != null && responseBody.getCartItems() != null && responseBody.getCartItems().size() != 0) {

					submit_layout.setVisibility(View.VISIBLE);
					setData(responseBody);
				} else {
					submit_layout.setVisibility(View.GONE);
				}
				return null;
			}
		});

	}

	// 提交订单
	private void httpSubmitOrder(AskOrderBean askOrderBean) {
		HttpRequestData.httpSubmitOrder(askOrderBean, new HttpDataCallBack<String>() {

			@Override
			public void onStart() {
				mXShProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mXShProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, String responseBody) {
				ToastUtil.showText(responseBody);
			}

			@Override
			public String onSuccess(int statusCode, String responseBody) {
				// On success it opens the orders screen and posts a cart count of 0 and a
				// PagerChangerBus(true) for any registered subscribers. It then finishes, so back
				// navigation does not return to this screen.
				ToastUtil.showText("下单成功！");
				UIHelpUtil.goMyOrders(activity);
				CartCountBus cartCountBus = new CartCountBus(0);
				EventBus.getDefault().post(cartCountBus);
				PagerChangerBus pagerChangerBus = new PagerChangerBus(true);
				EventBus.getDefault().post(pagerChangerBus);
				finish();
				return null;
			}
		});
	}

	// 检测用户信息是否完整
	@Override
	protected boolean onCheckout() {
		// The info counts as complete only when the area name is set and the first stored user has
		// quarters, a receiver name, and a phone that Util.isMobileNum accepts, the fields the
		// header shows and the order sends. No stored user gives false.
		boolean bo = false;
		if (!TextUtils.isEmpty(mXShIApplication.getAreaName())) {
			List<User> users = mXShIApplication.getListDBUser();
			if (users != null && users.size() > 0) {
				User user = users.get(0);
				if (!TextUtils.isEmpty(user.getQuarters())) {
					if (!TextUtils.isEmpty(user.getName())) {
						if (!TextUtils.isEmpty(user.getPhone())) {
							if (Util.isMobileNum(user.getPhone())) {
								bo = true;
							}
						}
					}
				}
			}
		}
		return bo;
	}
}
