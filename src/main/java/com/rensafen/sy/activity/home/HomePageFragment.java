/*
 * Builds the home tab: a list of the current store's categories, a horizontal header of
 * top-category images, and an area selector that switches stores. initListener opens a loading
 * dialog. Data only loads when a TabModeaUpdataBus for home arrives: the handler closes that
 * dialog, shows the area name, checks the app version and calls getStore. On success getStore
 * syncs the cart count with the first stored user and posts it as a CartCountBus, then fills the
 * header and the adapter. Picking another store posts update events to all four tabs, and this
 * fragment's own handler then reloads for the new store.
 */
package com.rensafen.sy.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.CategoriesAdapter;
import com.rensafen.adapter.PopupWindowAdapter;
import com.rensafen.base.BaseFragment;
import com.rensafen.base.receiver.NetWorkReceiver;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.CategoriesBean;
import com.rensafen.bean.PharmacyBean;
import com.rensafen.bean.StoreBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.DensityUtil;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.NetworkUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.apksuperior.ApkSuperior;
import com.rensafen.view.XShPopupWindow;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("InlinedApi")
public class HomePageFragment extends BaseFragment {
	private CustomListView xshListView, pupowListView;
	private RelativeLayout emptyViewNetWork;
	private List<CategoriesBean> cotegories;
	private LinearLayout headLayout;
	private LinearLayout homeSearch, selectArea;
	private CategoriesAdapter xshAdapter;
	private PopupWindowAdapter mPopupWindowAdapter;
	private TextView userHouse;
	/**
	 * Number of header images that fit across the screen width; it is the divisor in the header
	 * item width.
	 */
	private int hCount = 2;
	private Dialog dialog;
	private AnimationDrawable animationDrawable;
	private XShPopupWindow mXShPopupWindow;
	private List<StoreBean> pupowListData;

	@Override
	public View onXShCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_homepage, null);
		return view;
	}

	public void initView(View view) {
		xshListView = (CustomListView) view.findViewById(R.id.xsh_ListView);
		homeSearch = (LinearLayout) view.findViewById(R.id.home_search);
		selectArea = (LinearLayout) view.findViewById(R.id.public_linearlayout);
		userHouse = (TextView) view.findViewById(R.id.userHouse);
		emptyViewNetWork = (RelativeLayout) view.findViewById(R.id.public_include_loading);
	}

	public void initListener() {
		homeSearch.setOnClickListener(this);
		selectArea.setOnClickListener(this);
		// The dialog opened here stays up until a home update event reaches onEventMainThread, or
		// until it is cancelled.
		loadingData();
	}

	public void initData() {
		EventBus.getDefault().register(this);
		// cotegories is still null at this point; the data arrives later through setmListData in
		// getStore.
		xshAdapter = new CategoriesAdapter(activity, cotegories);
		xshListView.setAdapter(xshAdapter);
		xshListView.setPullRefreshEnable(false);
		xshListView.setLoadMoreEnable(false);
	}
    /**
     * 检查Apk版本
     */
	private void checkVersion() {
		ApkSuperior mApkSuperior = new ApkSuperior(activity,
				mXShIApplication.getAndroidApkUrl(),
				mXShIApplication.getAndroidVersion(),
				mXShIApplication.getAndroidForceUpdate());
		mApkSuperior.checkVersion();
	}

    /**
     * 初始化XSHListView的HeadView
     * @param topKinds
     */
	private void initListViewHeadView(List<CategoriesBean> topKinds) {
		// An empty or null list returns early and leaves any earlier header in place.
		if (topKinds == null || topKinds.size() == 0) {
			return;
		}
		// Removes the old header first, so repeated loads do not stack headers.
		if (headLayout != null) {
			xshListView.removeHeaderView(headLayout);
		}
		headLayout = (LinearLayout) mXShLayoutInflater.inflate(R.layout.includ_horizontal_scrollview,null);
		LinearLayout headLayoutScroll = (LinearLayout) headLayout.findViewById(R.id.order_image_scroll);
		int padding = getResources().getDimensionPixelSize(R.dimen.public_padding10_height);
		int headHeight = getResources().getDimensionPixelSize(R.dimen.public_height);
		// Item width is the value from getDisplay minus padding on both sides, split by hCount.
		// For example, 1080 with padding 20 gives (1080 - 40) / 2 = 520 px, with 10 px margins on
		// each side.
		int width = (DensityUtil.getDisplay(activity, true) -padding * 2) / hCount;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, headHeight);
		layoutParams.leftMargin = padding / 2;
		layoutParams.rightMargin = padding / 2;
		for (CategoriesBean bean : topKinds) {
			RelativeLayout rLayout = getLayoutView();
			headLayoutScroll.addView(rLayout, layoutParams);
			ImageView iView = (ImageView) rLayout.findViewById(R.id.home_head_imageview);
			// Each image gets its own Onclick holding its bean, so a tap opens that category.
			iView.setOnClickListener(new Onclick(bean));
			ImageUtil.displayShortImageNetWork(bean.getIconUrl(), iView, true,true);
		}
		xshListView.addHeaderView(headLayout);
	}
	/**
	 * Opens the category screen with an AskProductsBean carrying the category uid, and the
	 * category name as title.
	 */
	class Onclick implements View.OnClickListener {
		private CategoriesBean categorieBean;

		public Onclick(CategoriesBean categorieBean) {
			this.categorieBean = categorieBean;
		}

		@Override
		public void onClick(View v) {
			AskProductsBean askBean = new AskProductsBean();
			askBean.setKindUid(categorieBean.getUid());
			UIHelpUtil.goMedicineClassify(activity, askBean, categorieBean.getName());
		}
	}
    /**
     * 获取区域HeadView
     * @return
     */
	private RelativeLayout getLayoutView() {
		return (RelativeLayout) mXShLayoutInflater.inflate(R.layout.adapter_item_home_head_layout,null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == homeSearch) {
			UIHelpUtil.goMedicineSearchActivity(activity);
		} else if (v == selectArea) {
			openPopupWindow(selectArea);
		}
	}

    /**
     * 显示下拉框
     *
     * @param v
     */
	@SuppressLint("NewApi")
	private void openPopupWindow(View v) {
		// With no stores a toast is shown. With exactly one store a dialog names its area, and
		// both buttons do nothing. With more stores the drop-down list is used.
		if (pupowListData == null || pupowListData.size() == 0) {
			ToastUtil.showText("暂无区域");
			return;
		}
		if (pupowListData.size() == 1) {
			String message = "目前只开放" + pupowListData.get(0).getAreaName()	+ "一个区域";
			String title = "查看区域";
			UIHelpUtil.goDialog(activity, title, message, "确定", "取消",	new UIHelpUtil.DialogCallBack() {
				@Override
				public void onYse() {
				}

				@Override
				public void onNo() {
				}
			});
		} else {
			// The popup, list and adapter are built on first use and reused on later opens.
			if (mXShPopupWindow == null) {
				ViewGroup viewGoup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.poupwindow_home_select_area, null, true);
				pupowListView = (CustomListView) viewGoup.findViewById(R.id.xsh_ListView);
				mPopupWindowAdapter = new PopupWindowAdapter(activity,pupowListData, new PopupWindowAdapter.ChangeStoreCallBack() {
					@Override
					public void setStore(StoreBean storeBean) {
						// Picking the current pharmacy does nothing and leaves the popup open. A
						// different one is saved as the current pharmacy and area before the tabs
						// are notified.
						if (storeBean.getUid() != mXShIApplication.getPharmacyID()) {
							mXShIApplication.setPharmacyID(storeBean.getUid());
							mXShIApplication.setAreaName(storeBean.getAreaName());
							// The home event comes back to this fragment's handler, which
							// refetches with the new pharmacy id. Only specials gets true.
							EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.home, false));
							EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.Cart, false));
							EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.activity, true));
							EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself, false));
							mXShPopupWindow.dismiss();
						}
					}
				});
				pupowListView.setAdapter(mPopupWindowAdapter);
				mXShPopupWindow = new XShPopupWindow(viewGoup,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Shown below the area selector, shifted 32 px to the left.
			mXShPopupWindow.showAsDropDown(v, -32, 0);
		}
	}
    /**
     * 获取当前的区域数据
     */
	private void getStore() {
		HttpRequestData.httpGetStore(mXShIApplication.getPharmacyID(), new HttpDataCallBack<PharmacyBean>() {
            //获取当前区域的商品
			@Override
			public PharmacyBean onSuccess(int statusCode, PharmacyBean responseBody) {
				// Any successful response, even an empty body, swaps the no-network view back to
				// the list.
				emptyViewNetWork.setVisibility(View.GONE);
				xshListView.setVisibility(View.VISIBLE);
				if (responseBody != null) {
					List<User> users = mXShIApplication.getListDBUser();
					if (users != null && users.size() > 0) {
						// A server count of zero or more is persisted. A negative one (no session
						// on the server) keeps the stored count and posts that instead.
						int itemCount = responseBody.getStoreCartItemsCount();
						if (itemCount >= 0) {
							User user = users.get(0);
							user.setCartitemscount(itemCount);
							DBUtil.userDao.update(user);
						}else{
							itemCount=users.get(0).getCartitemscount();
						}
						EventBus.getDefault().post(new CartCountBus(itemCount));
					}
					mXShIApplication.setPharmacyBean(responseBody);
					cotegories = responseBody.getCategories();
					// The header is rebuilt before the adapter gets the new categories.
					initListViewHeadView(responseBody.getTopKinds());
					xshAdapter.setmListData(cotegories);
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
			public void onFailure(int statusCode, String responseBody) {
				// A status of -1 shows the no-network view in place of the list. Other failures
				// keep the list visible with its previous data.
				if (statusCode == -1) {
					emptyViewNetWork.setVisibility(View.VISIBLE);
					xshListView.setVisibility(View.GONE);
				} else {
					emptyViewNetWork.setVisibility(View.GONE);
					xshListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onEventMainThread(TabModeaUpdataBus CartUpdata) {
		// Events for other tabs are ignored here.
		if (CartUpdata != null && CartUpdata.getmFragmentType() == EnumConst.FragmentType.home) {
			// Only the first home event finds the loading dialog showing; it stops the animation
			// along with the dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				animationDrawable.stop();
			}
			selectArea.setVisibility(View.VISIBLE);
			userHouse.setText(mXShIApplication.getAreaName());
			// The store list is read from the application only once; later events keep that first
			// list.
			if (pupowListData == null) {
			    pupowListData = mXShIApplication.getStoreBeans();
			}
			// The version check and the store fetch run again on every home update event.
			checkVersion();
			getStore();
		}
	}

    /**
     * loag显示动画
     */
	private void loadingData() {
		RelativeLayout relativeLayout = (RelativeLayout) mXShLayoutInflater.inflate(R.layout.dialog_loading_data, null);
		ImageView loadImage = (ImageView) relativeLayout.findViewById(R.id.loading_image);
		// The cast requires the loading image's drawable to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		dialog = UIHelpUtil.goDialogView(activity, relativeLayout, R.style.style_dialog3);
		dialog.show();
		animationDrawable.start();
		// Cancelling the dialog shows the no-network view only when getAPNType reports -1.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (NetworkUtil.getAPNType(activity) == -1) {
					emptyViewNetWork.setVisibility(View.VISIBLE);
					xshListView.setVisibility(View.GONE);
				}
			}
		});
		// Registers the network receiver each time loadingData runs.
		NetWorkReceiver.registerNetWorkReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register in initData, so this fragment stops receiving tab events once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
