/*
 * Hosts the four bottom tabs (home, specials, cart, profile) as fragments in one content container
 * and switches between them. A tab change runs in one FragmentTransaction: selectFragment hides
 * the fragment of oldFType and recolours its tab, then showFragment adds the new fragment on its
 * first visit or shows it again, and highlights its tab. oldFType records the tab on screen; it is
 * null until the first selection, so initData must set fManager before that selection. Bus events
 * keep the cart badge in step with the first stored user. A second back press within two seconds
 * closes every activity.
 */
package com.rensafen.sy.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.base.IApplication;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.PagerChangerBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 *
 */
@SuppressLint("Recycle")
public class Home extends BaseActivity implements View.OnClickListener {
	private LinearLayout tab_item_container;
	private TextView cartNumber;
	private ImageView tab_select,homePageImg,activityPageImg,cartPageImg,myselfPageImg;
	private FragmentManager fManager;
	private FragmentTransaction fTranscation;
	private Fragment fHome, fActivity, fCart, fMyself;
	private TextView homePageText, activityPageText, cartPageText, myselfPageText, myView;
	private int textDownColor, textUpColor;//页面在选中和未选中状态下的文字颜色
	private LinearLayout homePageLayout, activityPageLayout, cartPageLayout, myselfPageLayout;//四个页面点击的Layout容器
	/**
	 * Tab last asked for by a click or by initData; it only takes effect through selectFragment.
	 */
	private EnumConst.FragmentType newFType;
	/**
	 * Tab currently on screen, set by selectFragment; null before the first selection, which makes
	 * hideFragment skip.
	 */
	private EnumConst.FragmentType oldFType;

	/**
	 * Static, so the double-back window is shared by every Home instance; it is armed by the first
	 * back press and cleared by the timer task, or when a Home is destroyed.
	 */
	private static Boolean isQuit = false;
	/**
	 * One timer per Home instance; each armed back press schedules one reset task on it.
	 */
	private Timer timer = new Timer();
    //返回点击显示具体的每一个页面
	private void showFragment(FragmentTransaction fTransaction, EnumConst.FragmentType fType) {
		if (fTransaction != null && fType != null) {
			switch (fType) {
				case home:
						if(fHome==null){
							fHome = new HomePageFragment();
							fTranscation.add(R.id.content_container, fHome);
						}else{
							fTranscation.show(fHome);
						}
						homePageImg.setImageResource(R.drawable.home_icon_downclick);
						homePageText.setTextColor(textDownColor);
					break;
				case activity:
					if (fActivity == null) {
						fActivity = new ActivityPageFragment();
						fTranscation.add(R.id.content_container, fActivity);
					} else {
						EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.activity, false));
						fTranscation.show(fActivity);
					}
						activityPageImg.setImageResource(R.drawable.activity_icon_downclick);
						activityPageText.setTextColor(textDownColor);
					break;
				case Cart:
					if (fCart == null) {
						fCart = new ShoppingCartPageFragment();
						fTranscation.add(R.id.content_container, fCart);
					} else {
						EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.Cart, false));
						fTranscation.show(fCart);
					}
				    cartPageImg.setImageResource(R.drawable.shoping_icon_downclick);
					cartPageText.setTextColor(textDownColor);
					break;
				case myself:
					if (fMyself == null) {
						fMyself = new MyselfPageFragment();
						fTranscation.add(R.id.content_container, fMyself);
					} else {
						EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself, false));
						fTranscation.show(fMyself);
					}
					// Opening the profile tab hides the myView marker; a PagerChangerBus event
					// shows it again.
					myView.setVisibility(View.GONE);
					myselfPageImg.setImageResource(R.drawable.my_icon_downclick);
					myselfPageText.setTextColor(textDownColor);
					break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes the sliding indicator to one of four equal tab slots, e.g. a 1080 px container
		// gives 270 px. It runs on every focus change, so initLayout must already have found both
		// views.
		ViewGroup.LayoutParams lp = tab_select.getLayoutParams();
		lp.width = tab_item_container.getWidth()/4;
		tab_select.setLayoutParams(lp);
	}
	
	@Override
	public void initLayout() {
		// Runs before any view is looked up; it only acts when a transaction from an earlier
		// selection is still held.
		clearFragmentPage();
		tab_item_container = (LinearLayout) findViewById(R.id.tab_item_container);
		cartNumber=(TextView) findViewById(R.id.xsh_cart_number);
		myView=(TextView) findViewById(R.id.xsh_my_view);
		tab_select = (ImageView) findViewById(R.id.tab_select);
		homePageImg=(ImageView) findViewById(R.id.home_page_image);
		activityPageImg=(ImageView) findViewById(R.id.activity_page_image);
		cartPageImg=(ImageView) findViewById(R.id.shop_page_image);
		myselfPageImg=(ImageView) findViewById(R.id.my_page_image);
		
		homePageText = (TextView) findViewById(R.id.home_page_text);
		activityPageText = (TextView) findViewById(R.id.activity_page_text);
		cartPageText = (TextView) findViewById(R.id.shop_page_text);
		myselfPageText = (TextView) findViewById(R.id.my_page_text);
		homePageLayout = (LinearLayout) findViewById(R.id.home_page_layout);
		activityPageLayout = (LinearLayout) findViewById(R.id.activity_page_layout);
		cartPageLayout = (LinearLayout) findViewById(R.id.shop_page_layout);
		myselfPageLayout = (LinearLayout) findViewById(R.id.my_page_layout);
		// When the application flag equals 1, the cart and profile tabs are hidden and only home
		// and specials remain.
		if(mXShIApplication.getReview() == 1){
			cartPageLayout.setVisibility(View.GONE);
			myselfPageLayout.setVisibility(View.GONE);
		}else{ 
			cartPageLayout.setVisibility(View.VISIBLE);
			myselfPageLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListener() {
		homePageLayout.setOnClickListener(this);
		activityPageLayout.setOnClickListener(this);
		cartPageLayout.setOnClickListener(this);
		myselfPageLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Registers before the first selection so that bus events posted by the tabs can reach
		// this activity.
		EventBus.getDefault().register(this);
		textDownColor=getResources().getColor(R.color.home_page_layout_backgroud);
		textUpColor=getResources().getColor(R.color.font6F6F6F_color);
		fManager = getSupportFragmentManager();
		// With oldFType still null, selectFragment shows home and hides nothing.
		newFType=EnumConst.FragmentType.home;
		selectFragment(newFType, oldFType);
	}

    /**
     * 清除界面上的Fragment（）
     */
	private void clearFragmentPage(){
		// Hides every tab fragment created so far on the held transaction, commits it, and drops
		// the references, so the next showFragment builds new instances.
		if (fTranscation != null) {
			if (fHome != null) {
				fTranscation.hide(fHome);
				fHome = null;
			}
			if (fActivity != null) {
				fTranscation.hide(fActivity);
				fActivity = null;
			}
			if (fCart != null) {
				fTranscation.hide(fCart);
				fCart = null;
			}
			if (fMyself != null) {
				fTranscation.hide(fMyself);
				fMyself = null;
			}
			fTranscation.commit();
		}
	}

    /**
     * 选择四个页面
     * @param newFType 新的页面
     * @param oldFType 原来的页面
     */
	private void selectFragment(final EnumConst.FragmentType newFType, final EnumConst.FragmentType oldFType) {
		// Tapping the tab already on screen starts no transaction. Hide runs before show, so both
		// visibility changes are committed together.
		if (newFType != oldFType) { 
			fTranscation = fManager.beginTransaction();
			hideFragment(fTranscation, oldFType); //隐藏
			showFragment(fTranscation, newFType); //显示
			this.oldFType=newFType;
			fTranscation.commit();
		}
	}

    /**
     * 界面隐藏
     * @param fTransaction
     * @param oldFType
     */
	private void hideFragment(FragmentTransaction fTransaction, EnumConst.FragmentType oldFType) {
		// The hide relies on the fragment for oldFType having been created earlier by
		// showFragment.
		if (fTransaction != null && oldFType != null) {
			switch (oldFType) {
				case home:
						fTransaction.hide(fHome);
                        homePageImg.setImageResource(R.drawable.home_icon_upclick);
						homePageText.setTextColor(textUpColor);
					break;
				case activity:
					fTransaction.hide(fActivity);
                    activityPageImg.setImageResource(R.drawable.activity_icon_upclick);
					activityPageText.setTextColor(textUpColor);
					break;
				case Cart:
					fTransaction.hide(fCart);
                    cartPageImg.setImageResource(R.drawable.shoping_icon_upclick);
					cartPageText.setTextColor(textUpColor);
					break;
				case myself:
					fTransaction.hide(fMyself);
                    myselfPageImg.setImageResource(R.drawable.my_icon_upclick);
					myselfPageText.setTextColor(textUpColor);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// An unmatched id leaves newFType unchanged, so selectFragment sees no change and does
		// nothing.
		switch (v.getId()) {
		case R.id.home_page_layout:// 首页
			this.newFType = EnumConst.FragmentType.home;
			break;
		case R.id.activity_page_layout:// 特价页
			this.newFType = EnumConst.FragmentType.activity;
			break;
		case R.id.shop_page_layout:// 购物车
			this.newFType = EnumConst.FragmentType.Cart;
			break;
		case R.id.my_page_layout:// 我的
			this.newFType =EnumConst.FragmentType.myself;
			break;
		}
		selectFragment(newFType, oldFType);
	}
   //线下的图片框框动画
	private void startAnimation(View last, View now) {
		// Slides the indicator horizontally from the left edge of last to that of now over 300 ms;
		// setFillAfter keeps it at the end position after the animation.
		TranslateAnimation ta = new TranslateAnimation(
				last.getLeft(), now.getLeft(), 0, 0);
		ta.setDuration(300);
		ta.setFillAfter(true);
		tab_select.startAnimation(ta);
	}
   //返回键逻辑处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The first press arms a static two-second window: it shows a toast and schedules a
			// task that clears isQuit after 2000 ms. A press inside the window calls
			// clearActivities.
			if (!isQuit) {
				isQuit = true;
				ToastUtil.showText("再次点击确定退出软件");
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				mXShIApplication.clearActivities();
			}
		}
		// Returns false for every key, including back, so the event is always reported as not
		// handled.
		return false;
	}
	//购物的数量
	public void onEventMainThread(CartCountBus cartCountBus){
		if(cartCountBus!=null){
			setCartCount(cartCountBus.getCount());
		}
	}

	public void onEventMainThread(PagerChangerBus pagerChangerBus){
		if(pagerChangerBus!=null){
		  myView.setVisibility(View.VISIBLE);
		}
	}
	//数据库数据保存的处理
	private void setCartCount(int count){
		// The count always goes to the application. The badge and the database are only updated
		// when a stored user exists, e.g. count 3 shows "3" and writes 3 to the first user, while
		// 0 hides the badge. With no user the badge is always hidden.
		mXShIApplication.setStoreCartItemsCount(count);
		List<User> users=IApplication.getIApplication().getListDBUser();
		if(users!=null&&users.size()>0){
			cartNumber.setText(String.valueOf(count)+"");
			User user=users.get(0);
			user.setCartitemscount(count);
			DBUtil.userDao.update(user); 
			if(count==0){
				cartNumber.setVisibility(View.GONE);
			}else{
				cartNumber.setVisibility(View.VISIBLE);
			}
		}else{
			cartNumber.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Ends this instance's timer thread; a pending task can no longer clear the window, so it
		// is cleared here.
		timer.cancel();
		isQuit = false;
	}
}
