/*
 * Shows the shopping cart tab: items fetched from the server on every start, a total-price bar, an
 * optional tip banner and an edit toggle in the title bar. The latest response is kept in
 * cartsBean, handed to CartAdapter and passed on when the checkout button is pressed. The adapter
 * reports totals and tips back through two callbacks that show or hide the price bar, the
 * title-bar button and the banner. When the cart is empty or the request fails, an empty-state
 * view is attached beside the list. Item counts from successful responses are posted as
 * CartCountBus, and TabModeaUpdataBus events for the cart tab clear or reload it.
 */
package com.rensafen.sy.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.CartAdapter;
import com.rensafen.base.BaseFragment;
import com.rensafen.bean.CartsBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

public class ShoppingCartPageFragment extends BaseFragment {
    private Button goInvoicing, advert_cancel;
    private CustomListView mCustomListView;
    private RelativeLayout emptyView, message_layout;
    private TextView totalPrice, advert_text, vip_message;
    private LinearLayout layoutPrice;
    private CartAdapter cartAdapter;
    /**
     * Title-bar right area, set only in onHeadLayout; setPrice, the cart request and
     * setListEmptyView all dereference it, so they need onHeadLayout to have run first.
     */
    private XShRelativeLayout headFoot;
    /**
     * Last non-empty cart response; null when the cart is empty or was cleared by a tab event, and
     * it is what checkout receives.
     */
    private CartsBean cartsBean;

    @Override
    public View onXShCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_shoppingpage, null);
        return view;
    }

    @Override
    public void initView(View view) {
        goInvoicing = (Button) view.findViewById(R.id.go_invoicing);
        mCustomListView = (CustomListView) view.findViewById(R.id.xsh_ListView);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        layoutPrice = (LinearLayout) view.findViewById(R.id.layout_price);
        vip_message = (TextView) view.findViewById(R.id.vip_message);
        message_layout = (RelativeLayout) view.findViewById(R.id.message_layout);
        advert_text = (TextView) view.findViewById(R.id.advert_text);
        advert_cancel = (Button) view.findViewById(R.id.advert_cancel);
    }

    @Override
    public void initListener() {
        goInvoicing.setOnClickListener(this);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        // Inflated without a parent; setListEmptyView attaches it next to the list the first time
        // the cart turns out empty.
        emptyView = (RelativeLayout) mXShLayoutInflater.inflate(R.layout.include_cart_list_emptyview, null);
        layoutPrice.setVisibility(View.GONE);
        // The adapter starts with no data and reports back: setPrice shows or hides the price bar
        // and edit button together and prefixes the total with a yuan sign, so 12.50 becomes "￥
        // 12.50"; setTip feeds the tip banner.
        cartAdapter = new CartAdapter(activity, null, mXShProgressBar, new CartAdapter.CountPrice() {
            @Override
            public void setPrice(String allPrice, boolean isViewState) {
                if (isViewState) {
                    layoutPrice.setVisibility(View.VISIBLE);
                    headFoot.setVisibility(View.VISIBLE);
                } else {
                    layoutPrice.setVisibility(View.GONE);
                    headFoot.setVisibility(View.GONE);
                }
                totalPrice.setText("￥ " + allPrice);
            }
        }, new CartAdapter.UpdataTip() {
            @Override
            public void setTip(String tip) {
                onAdvertLayout(tip);
            }
        });
        mCustomListView.setAdapter(cartAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches the cart on every start so changes made on other screens appear when returning
        // to this tab.
        httpGetCartItems();
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        TextView textView = (TextView) headBody.getChildAt(0);
        textView.setText(getResources().getString(R.string.shop_name));
        this.headFoot = headFoot;
        // The label text itself is the toggle state: the first press turns on edit mode and
        // relabels the button to cancel, the next press reverses it.
        final TextView rightText = (TextView) headFoot.getChildAt(0);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setText("编辑");
        headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                // The toggle works only while the current response has at least one item;
                // otherwise a toast reports an empty cart and the mode is left unchanged.
                if (cartAdapter != null && cartsBean != null && cartsBean.getCartItems() != null && cartsBean.getCartItems().size() != 0) {
                    if (rightText.getText().toString().equals("编辑")) {
                        cartAdapter.setRelativeView(true);
                        rightText.setText("取消");
                    } else {
                        cartAdapter.setRelativeView(false);
                        rightText.setText("编辑");
                    }
                } else {
                    ToastUtil.showText("购物车无数据");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == goInvoicing) {
            // cartsBean is null here when the cart is empty or was cleared by a tab event, and the
            // receiving screen gets that null.
            UIHelpUtil.goOrderConfirm(activity, cartsBean);
        }
    }


    private void httpGetCartItems() {
        HttpRequestData.httpGetCartItems(new HttpDataCallBack<CartsBean>() {
            @Override
            public void onStart() {
                // The progress bar shown here is hidden again in onFinish.
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public CartsBean onSuccess(int statusCode, CartsBean response) {
                // Example: a response with 3 items posts a CartCountBus of 3; a null response, a
                // null item list or zero items all take the empty branch and post 0.
                if (response != null && response.getCartItems() != null && response.getCartItems().size() != 0) {
                    EventBus.getDefault().post(new CartCountBus(response.getCartItems().size()));
                    onAdvertLayout(response.getTip());
                    // The application membership flag is only raised to 1 here and is not reset by
                    // a non-member reply.
                    if (response.getIsMembered() == 1) {
                        vip_message.setVisibility(View.VISIBLE);
                        mXShIApplication.setIsMembered(1);
                    } else {
                        vip_message.setVisibility(View.GONE);
                    }
                    headFoot.setVisibility(View.VISIBLE);
                    layoutPrice.setVisibility(View.VISIBLE);
                    cartsBean = response;
                    cartAdapter.updataCarts(cartsBean);
                } else {
                    cartsBean = null;
                    cartAdapter.updataCarts(cartsBean);
                    setListEmptyView();
                    EventBus.getDefault().post(new CartCountBus(0));
                }
                return null;
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                // On failure the adapter is emptied and the empty view shown, but cartsBean and
                // the last posted item count keep their previous values.
                cartAdapter.updataCarts(null);
                setListEmptyView();
            }
        });
    }

    private void setListEmptyView() {
        if (mCustomListView != null) {
            headFoot.setVisibility(View.GONE);
            layoutPrice.setVisibility(View.GONE);
            message_layout.setVisibility(View.GONE);
            // The empty view is added to the list's parent only once, because adding a view that
            // already has a parent throws IllegalStateException; once attached, the list shows it
            // by itself whenever the adapter is empty.
            if (mCustomListView.getEmptyView() == null) {
                ((ViewGroup) mCustomListView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomListView.setEmptyView(emptyView);
            }
        }
    }

    private void onAdvertLayout(String tip) {
        // Null or empty tips hide the banner. Otherwise the text is shown and the close listener
        // is replaced each time; closing only hides the banner until the next tip arrives.
        if (TextUtils.isEmpty(tip)) {
            message_layout.setVisibility(View.GONE);
        } else {
            message_layout.setVisibility(View.VISIBLE);
            advert_text.setText(tip);
            advert_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCustomListView != null) {
                        message_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void onEventMainThread(TabModeaUpdataBus cartUpdata) {
        if (cartUpdata != null) {
            if (cartUpdata.getmFragmentType() == EnumConst.FragmentType.Cart) {
                // Only cart-tab events act: true clears the cart locally without a request or
                // count event, false refetches it.
                if (cartUpdata.isState()) {
                    cartsBean = null;
                    cartAdapter.updataCarts(cartsBean);
                } else {
                    httpGetCartItems();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
