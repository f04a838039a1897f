/*
 * Fragment listing completed orders for the second tab of MyOrders. It loads orders through
 * httpListOrders each time it starts. It loads them again whenever an OrdeBus event with a false
 * state arrives, which MyOrders posts when the completed tab is selected. Loaded orders replace
 * the adapter's list, while a failed request or a null body leaves the current list shown.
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

public class OrderCompleted extends BaseFragment {

    private CustomListView mCustomListView;

    private MyOrderAdapter mOrderAdapter;
    /**
     * Last order list received from the server, also handed to the adapter.
     */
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
        // The adapter starts empty; its true flag matches the one passed to httpListOrders.
        mOrderAdapter = new MyOrderAdapter(activity, null, true);
        mCustomListView.setAdapter(mOrderAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        httpListOrders();
    }

    @Override
    public View onXShCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registration here is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_fragment_cart_order_completed, null);
    }

    private void httpListOrders() {
        HttpRequestData.httpListOrders(true, new HttpDataCallBack<OrdersBean>() {
            @Override
            public OrdersBean onSuccess(int stateCode, OrdersBean body) {

                if (body != null) {
                    mListData = body.getOrders();
                    mOrderAdapter.setmListData(mListData);
                }

                return null;
            }

            @Override
            public void onStart() {
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            // Failures are not shown to the user; the list keeps whatever it held before.
            @Override
            public void onFailure(int stateCode, String body) {

            }
        });
    }

    /**
     * EventBus calls this on the main thread because of its method name. Events with a true state,
     * posted for the current-orders tab, are ignored.
     */
    public void onEventMainThread(OrdeBus bus) {
        if (!bus.isState()) {
            httpListOrders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
