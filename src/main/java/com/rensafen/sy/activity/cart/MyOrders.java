/*
 * Order list screen with two tabs, current and completed, each backed by a fragment in a pager
 * with a sliding tab strip. initData builds titles and fragments in matching order, wires the
 * adapter and strip, styles the strip and keeps its tab container. When a page is selected, an
 * OrdeBus event carrying a flag and that page's tab TextView is posted to EventBus so the fragment
 * for that tab can react; OrderCompleted reloads on the false flag. Finishing this screen also
 * opens the home activity.
 */
package com.rensafen.sy.activity.cart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.event.bus.OrdeBus;
import com.rensafen.sy.R;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.pageView.XShFragmentPagerAdapter;
import com.rensafen.view.pageView.XShPagerSlidingTabStrip;
import com.rensafen.view.pageView.XShViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrders extends BaseActivity implements ViewPager.OnPageChangeListener {

    private XShViewPager mXShViewPager;
    private XShPagerSlidingTabStrip mXShPagerSlidingTabStrip;
    private LinearLayout tabLinearLayout;
    private XShFragmentPagerAdapter mXShFragmentPagerAdapter;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_my);
    }

    @Override
    public void initLayout() {
        mXShViewPager = (XShViewPager) findViewById(R.id.XShViewPager);
        mXShPagerSlidingTabStrip = (XShPagerSlidingTabStrip) findViewById(R.id.XShPagerSlidingTabStrip);

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Titles and fragments are added in the same order, so position 0 is current orders and
        // position 1 is completed orders.
        List<String> pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.order_current));
        pageTitles.add(getResources().getString(R.string.order_completed));

        fragments = new ArrayList<Fragment>();

        OrderCurrent mOrderCurrent = new OrderCurrent();
        OrderCompleted mOrderCompleted = new OrderCompleted();

        fragments.add(mOrderCurrent);
        fragments.add(mOrderCompleted);

        mXShFragmentPagerAdapter = new XShFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, pageTitles);
        mXShViewPager.setAdapter(mXShFragmentPagerAdapter);
        mXShPagerSlidingTabStrip.setViewPager(mXShViewPager);

        mXShPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.backgroud_bg_color));
        mXShPagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.font_size28));
        mXShPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.backgroud_bg_color));
        // Page changes are observed through the strip, which takes this activity as its listener.
        mXShPagerSlidingTabStrip.setOnPageChangeListener(this);

        // onPageSelected casts this container's children at 0 and 1 to TextView, so it must hold
        // one TextView per tab.
        tabLinearLayout = mXShPagerSlidingTabStrip.getLinearLayout();
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout cLeftLayout, LinearLayout cBodyLayout, XShRelativeLayout cFootLayout) {
        super.onHeadLayout(cLeftLayout, cBodyLayout, cFootLayout);
        TextView bText = (TextView) cBodyLayout.getChildAt(0);
        bText.setText(getResources().getString(R.string.cart_order_my));
    }

    @Override
    protected String getPagerName() {
        return "我的订单";
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 通知对应页签的订单列表
        switch (position) {
            case 0:
                // A true flag marks the current-orders tab; OrderCompleted ignores events with
                // this flag.
                EventBus.getDefault().post(new OrdeBus(true, (TextView) tabLinearLayout.getChildAt(0)));
                break;
            case 1:
                // A false flag marks the completed tab and makes OrderCompleted reload its list.
                EventBus.getDefault().post(new OrdeBus(false, (TextView) tabLinearLayout.getChildAt(1)));
                break;
            // Only two pages exist, so any other position posts nothing.
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // Home is started after this screen finishes, so leaving the order list, for example with
        // back, lands on the home activity.
        super.finish();
        UIHelpUtil.goHomeActivity(activity);
    }


}
