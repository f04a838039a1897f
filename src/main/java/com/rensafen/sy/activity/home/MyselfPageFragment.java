/*
 * Shows the account tab: a list whose header switches between a sign-in prompt and the stored
 * user's nickname, with shortcuts to orders, collections, the VIP page and settings, above order
 * entries fetched from the server. initView builds the header and adds it to the list, and
 * initData registers for events, attaches the adapter and starts the order request. Each order
 * response refills mListData and the adapter. The header is recomputed from the local user table,
 * the session id and the application's membership flag on every start, and again when a membership
 * check reports a member. TabModeaUpdataBus events for this tab either clear the orders or reload
 * orders and membership.
 */
package com.rensafen.sy.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.OrderStateAdapter;
import com.rensafen.base.BaseFragment;
import com.rensafen.bean.OrderBean;
import com.rensafen.bean.OrdersBean;
import com.rensafen.bean.UserInfoBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CollectCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyselfPageFragment extends BaseFragment {
    private TextView user_message;
    private RelativeLayout user_order, user_collect, user_vip;
    private CustomListView xshListView;
    private RelativeLayout userLayout, siginLayout;
    private ImageView goSigin;
    private TextView userName;

    /**
     * Holds the latest order list from the server; it is still null when the adapter is built in
     * initData, and is set to null again when a tab event clears the orders.
     */
    private List<OrderBean> mListData;
    private OrderStateAdapter mOrderStateAdapter;

    @Override
    public View onXShCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_myselfpage, null);
        return view;
    }

    @Override
    public void initView(View view) {
        // Every user control lives in the header view, so these fields must be set here before any
        // click listeners are attached, otherwise initListener throws NullPointerException.
        xshListView = (CustomListView) view.findViewById(R.id.xsh_ListView);
        View headView = mXShLayoutInflater.inflate(R.layout.includ_order_state_head, null);
        userLayout = (RelativeLayout) headView.findViewById(R.id.user_layout);
        siginLayout = (RelativeLayout) headView.findViewById(R.id.sigin_layout);
        goSigin = (ImageView) headView.findViewById(R.id.go_sigin);
        userName = (TextView) headView.findViewById(R.id.user_name);
        user_order = (RelativeLayout) headView.findViewById(R.id.user_order);
        user_collect = (RelativeLayout) headView.findViewById(R.id.user_collect);
        user_vip = (RelativeLayout) headView.findViewById(R.id.user_integral);
        user_message = (TextView) headView.findViewById(R.id.user_message);
        xshListView.addHeaderView(headView);
    }

    @Override
    public void initListener() {
        user_order.setOnClickListener(this);
        user_collect.setOnClickListener(this);
        user_vip.setOnClickListener(this);
        goSigin.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; without it neither onEventMainThread handler
        // would receive events.
        EventBus.getDefault().register(this);
        // mListData is normally still null here, so the list starts with only its header until
        // httpListOrders delivers data.
        mOrderStateAdapter = new OrderStateAdapter(activity, mListData);
        xshListView.setAdapter(mOrderStateAdapter);
        httpListOrders();
        initUserData(mXShIApplication.getIsMembered());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rechecks login state on each start, so signing in or out on another screen shows when
        // this tab returns.
        initUserData(mXShIApplication.getIsMembered());
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, final XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        // The casts assume child 0 of the title body is a TextView and child 1 of the right area
        // is an ImageView; reordering that layout makes them throw ClassCastException.
        TextView textView = (TextView) headBody.getChildAt(0);
        textView.setText(getResources().getString(R.string.my_name));
        ImageView rightImage = (ImageView) headFoot.getChildAt(1);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.myself_set_logo);
        headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                UIHelpUtil.goSet(activity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are compared by identity; goSigin and userLayout never both show, because
        // initUserData makes one visible and the other gone.
        if (v == user_order) {
            UIHelpUtil.goMyOrders(activity);
        } else if (v == user_collect) {
            UIHelpUtil.goMyCollect(activity, null);
        } else if (v == user_vip) {
            UIHelpUtil.goWebViewActivity(activity, EnumConst.AgreemenType.vip);
        } else if (v == goSigin) {
            UIHelpUtil.goSignInActivity(activity);
        } else if (v == userLayout) {
            UIHelpUtil.goAccount(activity);
        }
    }

    //初始化和更新用户数据 优先判断是否登录
    private void initUserData(int isMembered) {
        // Logged in means at least one stored User and a non-empty session id, and only the first
        // stored user is shown. Example: isMembered 0 with nickname A shows the user-name prefix
        // before A, while 1 shows the member-name prefix.
        List<User> Users = DBUtil.userDao.loadAll();
        if (Users != null && Users.size() > 0 && !TextUtils.isEmpty(DBUtil.getSessionId())) {
            userLayout.setVisibility(View.VISIBLE);
            siginLayout.setVisibility(View.GONE);
            User user = Users.get(0);
            if (isMembered == 1) {
                userName.setText("会员名:" + user.getNickname());
            } else {
                userName.setText("用户名:" + user.getNickname());
            }
        } else {
            // Either no stored user or no session id falls back to the sign-in prompt.
            siginLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        }
    }


    //获取用户是否是会员
    private void getUserState() {
        // A membership flag of 1 is treated as final, so no request is made once the user is known
        // to be a member.
        if (mXShIApplication.getIsMembered() == 1) return;
        HttpRequestData.httGetUserInfo(new HttpDataCallBack<UserInfoBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public UserInfoBean onSuccess(int statusCode, UserInfoBean responseBody) {
                if (responseBody != null) {
                    mXShIApplication.setIsMembered(responseBody.getIsMembered());//是否是会员 0:否,1:是
                    // Only a member reply redraws the header; a 0 reply just updates the stored
                    // flag.
                    if (responseBody.getIsMembered() == 1) {
                        initUserData(1);
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String responseBody) {

            }
        });
    }

    public void httpListOrders() {
        HttpRequestData.httpListOrders(false, new HttpDataCallBack<OrdersBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public OrdersBean onSuccess(int statusCode, OrdersBean responseBody) {
                // A null body leaves the previous list and message visibility unchanged.
                if (responseBody != null) {
                    mListData = responseBody.getOrders();
                    // Null and empty lists are both passed to the adapter as null and hide
                    // user_message, which therefore shows only while at least one order exists.
                    if (mListData == null || mListData.size() == 0) {
                        user_message.setVisibility(View.GONE);
                        mOrderStateAdapter.setmListData(null);
                    } else {
                        user_message.setVisibility(View.VISIBLE);
                        mOrderStateAdapter.setmListData(mListData);
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                // A failed request hides the message but keeps whatever orders the adapter already
                // holds.
                user_message.setVisibility(View.GONE);
            }
        });
    }

    public void onEventMainThread(TabModeaUpdataBus cartUpdata) {
        if (cartUpdata != null) {
            // Events for other tabs are ignored; for this tab a true state clears the orders
            // locally without a request, and false reloads both orders and membership.
            if (cartUpdata.getmFragmentType() == EnumConst.FragmentType.myself) {
                if (cartUpdata.isState()) {
                    user_message.setVisibility(View.GONE);
                    mListData = null;
                    mOrderStateAdapter.setmListData(mListData);
                } else {
                    httpListOrders();
                    getUserState();
                }
            }
        }
    }

    //收藏数量监听
    public void onEventMainThread(CollectCountBus collectCountBus) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
