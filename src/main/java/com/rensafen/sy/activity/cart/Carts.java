/*
 * Shopping cart screen that fetches cart items each time it starts, shows them through
 * CartAdapter, and tells its caller whether a given product is still in the cart. cartsBean holds
 * the last non-empty server result and is shared by the edit toggle, the checkout button and
 * finish. CartAdapter calls back into this activity to refresh the total price, show or hide the
 * price bar and header action, and update the tip banner. headFoot, the header's right-hand layout
 * captured in onHeadLayout, is shown and hidden together with the price bar.
 */
package com.rensafen.sy.activity.cart;

import android.content.Intent;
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
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.CartBean;
import com.rensafen.bean.CartsBean;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import java.util.List;

public class Carts extends BaseActivity {

    private LayoutInflater mLayoutInflater;
    private RelativeLayout emptyView;

    private Button goInvoicing;

    private TextView advert_text;
    private Button advert_cancel;
    private RelativeLayout message_layout;

    private CustomListView mCustomListView;
    private TextView totalPrice;
    private LinearLayout layoutPrice;
    private TextView vip_message;

    private XShRelativeLayout headFoot;

    private CartAdapter cartAdapter;

    /**
     * Holds the last cart with at least one item, or null after an empty reply; a failed request
     * leaves the previous value in place.
     */
    private CartsBean cartsBean;

    /**
     * Product to check in finish; it is -1 when the caller passed no "ProductId" extra, which
     * turns off the result logic there.
     */
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carts);
    }

    @Override
    protected void onIntentEvent(Intent intent) {
        super.onIntentEvent(intent);
        productId = intent.getIntExtra("ProductId", -1);
    }

    @Override
    public void initLayout() {
        goInvoicing = (Button) findViewById(R.id.go_invoicing);
        mCustomListView = (CustomListView) findViewById(R.id.xsh_ListView);
        totalPrice = (TextView) findViewById(R.id.total_price);
        layoutPrice = (LinearLayout) findViewById(R.id.layout_price);
        vip_message = (TextView) findViewById(R.id.vip_message);
        message_layout = (RelativeLayout) findViewById(R.id.message_layout);
        advert_text = (TextView) findViewById(R.id.advert_text);
        advert_cancel = (Button) findViewById(R.id.advert_cancel);
    }

    @Override
    public void initListener() {
        goInvoicing.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mLayoutInflater = LayoutInflater.from(activity);
        // Inflated without a parent; setListEmptyView attaches it to the list's parent the first
        // time the cart turns out empty.
        emptyView = (RelativeLayout) mLayoutInflater.inflate(R.layout.include_cart_list_emptyview, null);

        layoutPrice.setVisibility(View.GONE);

        // The adapter starts with no data. isViewState drives both the price bar and the header
        // action, and countPrice is shown as given after the currency sign. headFoot is assigned
        // in onHeadLayout, so that must have run before the adapter calls back.
        cartAdapter = new CartAdapter(activity, null, mXShProgressBar, new CartAdapter.CountPrice() {
            @Override
            public void setPrice(String countPrice, boolean isViewState) {

                if (isViewState) {
                    layoutPrice.setVisibility(View.VISIBLE);
                    headFoot.setVisibility(View.VISIBLE);
                } else {
                    layoutPrice.setVisibility(View.GONE);
                    headFoot.setVisibility(View.GONE);
                }

                totalPrice.setText("￥ " + countPrice);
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
    protected void onStart() {
        super.onStart();

        // Fetching here rather than in initData reloads the cart each time the screen becomes
        // visible again, for example on returning from order confirmation.
        httpGetCartItems();

    }

    @Override
    protected void onHeadLayout(XShRelativeLayout cLeftLayout, LinearLayout cBodyLayout, final XShRelativeLayout cFootLayout) {
        super.onHeadLayout(cLeftLayout, cBodyLayout, cFootLayout);
        TextView bText = (TextView) cBodyLayout.getChildAt(0);
        bText.setText(getResources().getString(R.string.cart_message));

        // Kept so the price callbacks and the fetch can hide the edit action when the cart is
        // empty.
        headFoot = cFootLayout;

        final TextView rightText = (TextView) cFootLayout.getChildAt(0);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setText("编辑");
        // The label text itself is the mode state. Reading "编辑" switches the adapter into edit
        // view and relabels it "取消"; any other text switches back. With no loaded items, a toast
        // is shown and the mode stays as it is.
        cFootLayout.setOnItemClick(cFootLayout.getId(), new XShRelativeLayout.OnItemClick() {
            @Override
            public void onClick(int id, View arg1) {

                if (cartAdapter == null || cartsBean == null || cartsBean.getCartItems() == null || cartsBean.getCartItems().size() == 0) {
                    ToastUtil.showText("购物车无数据");
                    return;
                }

                if (rightText.getText().toString().equals("编辑")) {
                    cartAdapter.setRelativeView(true);
                    rightText.setText("取消");
                } else {
                    cartAdapter.setRelativeView(false);
                    rightText.setText("编辑");
                }
            }
        });

    }

    private void onAdvertLayout(String tip) {
        // A null or empty tip hides the banner. Otherwise the banner shows the tip, and its cancel
        // button hides it again; that listener is set anew on each call.
        if (TextUtils.isEmpty(tip)) {
            message_layout.setVisibility(View.GONE);
            return;
        }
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

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == goInvoicing) {
            // cartsBean is passed as is and is null when the cart was empty or has not been loaded
            // yet.
            UIHelpUtil.goOrderConfirm(activity, cartsBean);
        }

    }

    private void httpGetCartItems() {

        HttpRequestData.httpGetCartItems(new HttpDataCallBack<CartsBean>() {
            @Override
            public CartsBean onSuccess(int stateCode, CartsBean body) {
                // Only a reply with at least one item counts as a cart; a null body, null list or
                // empty list all go to the empty branch.
                if (body != null && body.getCartItems() != null && body.getCartItems().size() != 0) {

                    onAdvertLayout(body.getTip());

                    // The member message appears only when isMembered is exactly 1.
                    if (body.getIsMembered() == 1) {
                        vip_message.setVisibility(View.VISIBLE);
                    } else {
                        vip_message.setVisibility(View.GONE);
                    }

                    headFoot.setVisibility(View.VISIBLE);
                    layoutPrice.setVisibility(View.VISIBLE);

                    cartsBean = body;
                    cartAdapter.updataCarts(cartsBean);
                } else {
                    cartsBean = null;
                    cartAdapter.updataCarts(cartsBean);
                    setListEmptyView();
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

            @Override
            public void onFailure(int stateCode, String body) {
                // On failure the empty view is shown, but cartsBean and the adapter keep any
                // earlier data.
                setListEmptyView();
            }
        });
    }

    private void setListEmptyView() {
        if (mCustomListView == null) {
            return;
        }

        layoutPrice.setVisibility(View.GONE);
        headFoot.setVisibility(View.GONE);
        message_layout.setVisibility(View.GONE);

        // The empty view is attached only once. A second addView of the same view would throw
        // because it already has a parent, and getEmptyView is non-null after the first call.
        if (mCustomListView.getEmptyView() == null) {
            ((ViewGroup) mCustomListView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void finish() {
        // Results are set only when a product id was given: 0 if the cart is null, empty or lacks
        // the product, and 1 if an item has that product uid. For example, productId 42 with item
        // uids 7 and 42 gives 1, while uids 7 and 9 give 0.
        if (productId != -1) {
            if (cartsBean == null) {
                setResult(0);
                super.finish();
                return;
            }

            List<CartBean> cartItems = cartsBean.getCartItems();

            if (cartItems == null || cartItems.size() == 0) {
                setResult(0);
                super.finish();
                return;
            }

            // 结果为1表示该商品仍在购物车中
            boolean isExits = false;
            for (CartBean cartItem : cartItems) {
                if (cartItem.getProductUid() == productId) {
                    isExits = true;
                    break;
                }
            }

            if (isExits) {
                setResult(1);
            } else {
                setResult(0);
            }

        }

        super.finish();
    }
}
