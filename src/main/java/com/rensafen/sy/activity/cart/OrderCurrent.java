/*
 * A fragment that lists the user's current orders. It requests them with the false flag each time
 * it starts and hands the result to the adapter. It also refetches when an OrdeBus event with
 * state true arrives, but only while registered on EventBus, between view creation and
 * onDestroyView.
 */
package com.rensafen.sy.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensafen.adapter.MyOrderAdapter;
import com.rensafen.base.BaseFragment;
import com.rensafen.bean.OrderBean;
import com.rensafen.bean.OrdersBean;
import com.rensafen.event.bus.OrdeBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/** 当前订单页面 */
public class OrderCurrent extends BaseFragment {
	private CustomListView mCustomListView;// 自定义listview
	private MyOrderAdapter mOrderAdapter;
	private OrdersBean mOrdersBean;
	private List<OrderBean> mListData;

	@Override
	public void initView(View view) {
		mCustomListView = (CustomListView) view.findViewById(R.id.xsh_ListView);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// Created with no data; the list stays empty until the first successful fetch.
		mOrderAdapter = new MyOrderAdapter(activity, null, false);
		mCustomListView.setAdapter(mOrderAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		httpListOrders();
	}

	@Override
	public View onXShCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered when the view is created and unregistered in onDestroyView. Keep these two
		// calls paired.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.activity_fragment_cart_order_current, null);
	}

	public void httpListOrders() {
		HttpRequestData.httpListOrders(false, new HttpDataCallBack<OrdersBean>() {

			@Override
			public void onStart() {
				mXShProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mXShProgressBar.setVisibility(View.GONE);
			}

			// Failures are ignored, so the list keeps what it showed before.
			@Override
			public void onFailure(int statusCode, String responseBody) {
			}

			@Override
			public OrdersBean onSuccess(int statusCode, OrdersBean responseBody) {
				// A null body leaves the current list untouched; otherwise the adapter's data is
				// replaced with the fetched orders.
				if (responseBody != null) {
					mOrdersBean = responseBody;
					mListData = mOrdersBean.getOrders();
					mOrderAdapter.setmListData(mListData);
				}
				return null;
			}
		});

	}

	/**
	 * EventBus calls a method named onEventMainThread on the main thread, so the refetch and the
	 * UI updates it triggers run there.
	 */
	public void onEventMainThread(OrdeBus ordeBus) {
		if (ordeBus.isState()) {
			httpListOrders();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

}
