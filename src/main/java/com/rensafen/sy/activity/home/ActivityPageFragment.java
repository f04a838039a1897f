/*
 * Home tab that lists activity-status products in a paged pull-to-refresh list, with an optional
 * rotating banner header. initData registers with EventBus, wires the pager and list, and sends a
 * Default request. getProducts passes each success to loadDataUpdata by load type. Default
 * replaces the list and records the page count. Loading appends products not yet held. Refresh
 * inserts new ones at the top. Whether the banner header is in the list is tracked by
 * activityBannerImages being non-null, so the header is added at most once. A TabModeaUpdataBus
 * event for this tab can restart from a fresh request.
 */
package com.rensafen.sy.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.ActivityProductAdapter;
import com.rensafen.base.BaseFragment;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.ProductBean;
import com.rensafen.bean.ProductsBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;
import com.rensafen.view.pageView.XShCirclePageIndicator;
import com.rensafen.view.pageView.XShPageAdapter;
import com.rensafen.view.pageView.XShViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ActivityPageFragment
 * @function: 首页活动子模块
 * 
 */
public class ActivityPageFragment extends BaseFragment implements
		CustomListView.XSHListViewListener {

	private final int FIRSTPAGE = 1;
	private View inflaterView;
	private RelativeLayout emptyViewNetWork;
	private CustomListView xshListView;
	private XShViewPager mXShViewPager;
	private XShCirclePageIndicator mXShCirclePageIndicator;
	private XShPageAdapter xshPageAdapter;
	private ActivityProductAdapter productAdapter;
	private List<View> listPagerView;
	private List<ProductBean> mListData;
	private List<String> activityBannerImages;
	private AskProductsBean askBean;
	/**
	 * Page count from the last Default response. onLoadMore stops asking once the request's page
	 * number passes it.
	 */
	private int pagerNumber;
	/**
	 * Insert position used only inside a Refresh merge; reset to 0 after each one.
	 */
	private int refreshnum = 0;

	@Override
	public View onXShCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_fragment_activitypage, null);
		return view;
	}

	@Override
	public void initView(View view) {
		xshListView = (CustomListView) view.findViewById(R.id.xsh_ListView);
		// Inflated apart from the list, so it can be added or removed as a header depending on
		// whether banner images arrive.
		inflaterView = LayoutInflater.from(activity).inflate(
				R.layout.include_pagerview, null);
		mXShViewPager = (XShViewPager) inflaterView
				.findViewById(R.id.XShViewPager);
		mXShCirclePageIndicator = (XShCirclePageIndicator) inflaterView
				.findViewById(R.id.XShCirclePageIndicator);
		emptyViewNetWork = (RelativeLayout)view.findViewById(R.id.public_include_loading);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this); // 注册EventBus

		listPagerView = new ArrayList<View>();
		xshPageAdapter = new XShPageAdapter(listPagerView);
		mXShViewPager.setAdapter(xshPageAdapter);
		mXShCirclePageIndicator.setViewPager(mXShViewPager);
		// Advances the banner one page and wraps. With 3 pages and current item 2, (2+1)%3 gives
		// 0, back to the first.
		mXShViewPager
				.setXShRefresh(new XShViewPager.RefreshPagerViewCurrenItem() {

					@Override
					public void OnRefresh() {
						if (listPagerView != null && listPagerView.size() > 0) {
							int mCurrentItem = (mXShViewPager.getCurrentItem() + 1)
									% listPagerView.size();
							mXShViewPager.setCurrentItem(mCurrentItem);
						}
					}
				});
		// mListData is still null here; the adapter gets real data later through setmListData.
		productAdapter = new ActivityProductAdapter(activity, mListData, true);
		xshListView.setAdapter(productAdapter);
		xshListView.setmListViewListener(this);
		xshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row just past the last product (e.g. 10 products and 1 header give position
				// 11) is ignored. Other positions subtract getExcessCount to index mListData.
				if (position != mListData.size()
						+ xshListView.getHeaderViewsCount()) {
					ProductBean mProductBean = mListData
							.get(position - xshListView.getExcessCount());
					UIHelpUtil.goProductDetailed(activity,
							mProductBean.getUid());
				}

			}
		});
		askBean = new AskProductsBean();
		// The request filters by the activity status code, sent as a string.
		askBean.setStatus(EnumConst.Statustype.activity.getCode() + "");
		getProducts(askBean, EnumConst.LoadType.Default);
	}

	@Override
	public void onStart() {
		super.onStart();
		mXShViewPager.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mXShViewPager.onStop();
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,
			LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView text0 = (TextView) headBody.getChildAt(0);
		text0.setText(getResources().getString(R.string.activity_name));
		// Shows the foot's second child as a search icon. The handler registered under headFoot's
		// own id opens medicine search.
		ImageView rightImage = (ImageView) headFoot.getChildAt(1);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setBackgroundResource(R.drawable.home_search_logo);
		headFoot.setOnItemClick(headFoot.getId(),
				new XShRelativeLayout.OnItemClick() {
					@Override
					public void onClick(int id, View childView) {
						UIHelpUtil.goMedicineSearchActivity(activity);
					}
				});
	}

	@Override
	public void onReresh() {
		// Refresh asks for page 1 again, then the page that load-more asks for next is put back,
		// since the pages already shown stay in the list.
		int pageNumber = askBean.getPageNumber();
		askBean.setPageNumber(FIRSTPAGE);
		getProducts(askBean, EnumConst.LoadType.Refresh);
		askBean.setPageNumber(pageNumber);
	}

	@Override
	public void onLoadMore() {
		// A Default or Loading success calls pageAdd. For example, if pagerNumber is 3 and the
		// page number has reached 4, the list shows its end message and no request is sent.
		int pageNumber = askBean.getPageNumber();
		if (pageNumber > pagerNumber) {
			xshListView.onLoadEndMessage();
		} else {
			getProducts(askBean, EnumConst.LoadType.Loading);
		}
	}

	private void getProducts(final AskProductsBean askBeans,
			final EnumConst.LoadType loadType) {
		HttpRequestData.httpGetProducts(askBeans,
				new HttpDataCallBack<ProductsBean>() {
					@Override
					public ProductsBean onSuccess(int statusCode,
							ProductsBean responseBody) {
						// Any success shows the list again and hides the network-error view. A
						// null body leaves the data unchanged.
						emptyViewNetWork.setVisibility(View.GONE);
						xshListView.setVisibility(View.VISIBLE);
						if (responseBody != null) {
							loadDataUpdata(responseBody, loadType);
						}
						return null;
					}

					@Override
					public void onStart() {
						// The progress bar appears only for the initial load; refresh and
						// load-more use the list's own indicators. onFinish hides it for every
						// type.
						if (loadType == EnumConst.LoadType.Default) {
							mXShProgressBar.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						mXShProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, String responseBody) {
						xshListView.stopRefresh();
						xshListView.stopLoad();
						// Status -1 drops the data and shows the error view. That null list later
						// lets a tab event reload. Other failures keep the current list on screen.
						if(statusCode == -1){
							mListData=null;
							xshListView.stopRefresh();
							emptyViewNetWork.setVisibility(View.VISIBLE);
							xshListView.setVisibility(View.GONE);
						}else{
							emptyViewNetWork.setVisibility(View.GONE);
							xshListView.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void loadDataUpdata(ProductsBean productsData, EnumConst.LoadType type) {
		switch (type) {
		case Default:
			pagerNumber = productsData.getPageCount();
			// Adds the header only when no banner is showing; initActivityImage then fills it or
			// removes it again.
			if(activityBannerImages == null) {
				xshListView.addHeaderView(inflaterView);
			}
			initActivityImage(productsData);
			// The response's list object becomes the held list, and later Loading merges add
			// straight into it.
			mListData = productsData.getProducts();
			productAdapter.setmListData(mListData);
			askBean.pageAdd();
			break;
		case Loading:
			List<ProductBean> loadingData = productsData.getProducts();
			// contains() relies on ProductBean equality, so products already shown are skipped.
			for (ProductBean productBean : loadingData) {
				if (!mListData.contains(productBean)) {
					mListData.add(productBean);
				}
			}
			askBean.pageAdd();
			productAdapter.setmListData(mListData);
			xshListView.stopLoad();
			break;
		case Refresh:
			List<ProductBean> refreshData = productsData.getProducts();
			// A list that no load has filled yet (the first load failed) starts empty here.
			if (mListData == null) {
				mListData = new ArrayList<ProductBean>();
			}
			// New products go to the top in response order. With held [C, D] and response [A, B,
			// C], A lands at 0, B at 1, C is skipped, giving [A, B, C, D].
			for (ProductBean productBean : refreshData) {
				if (!mListData.contains(productBean)) {
					mListData.add(refreshnum, productBean);
					++refreshnum;
				}
			}
			refreshnum = 0;
			productAdapter.setmListData(mListData);
			xshListView.stopRefresh();
			if(activityBannerImages == null) {
				xshListView.addHeaderView(inflaterView);
			}
			initActivityImage(productsData);
			break;
		}
	}

	private void initActivityImage(ProductsBean productsData){
		// Cleared first so pages from a previous response don't pile up.
		listPagerView.clear();
		activityBannerImages = productsData.getActivityBannerImages();
		if(activityBannerImages != null && activityBannerImages.size()>0){
			inflaterView.setVisibility(View.VISIBLE);
			mXShCirclePageIndicator.setVisibility(View.VISIBLE);
			// A single banner needs no page dots.
			if(activityBannerImages.size() == 1){
				mXShCirclePageIndicator.setVisibility(View.GONE);
			}
			for (String img : activityBannerImages) {
				ImageView imageView = new ImageView(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				listPagerView.add(imageView);
				ImageUtil.displayShortImageNetWork(img, imageView);
			}
		} else {
			xshListView.removeHeaderView(inflaterView);
			// Null marks the header as removed, so the next Default or Refresh load adds it back
			// if images appear.
			activityBannerImages = null;
		}
		// Both the pager and the dots must see the new page count.
		xshPageAdapter.notifyDataSetChanged();
		mXShCirclePageIndicator.notifyDataSetChanged();
	}

	/**
	 * greenrobot EventBus delivers this on the main thread. Only events tagged for the activity
	 * tab are handled.
	 */
	public void onEventMainThread(TabModeaUpdataBus cartUpdata) {
		if (cartUpdata != null
				&& cartUpdata.getmFragmentType() == EnumConst.FragmentType.activity) {
			// Reloads when no data is held, meaning the first load never succeeded or a later
			// request failed with -1, or when the store was switched (isState).
			if (mListData == null || cartUpdata.isState()) {
				// A fresh request bean drops the old page position, so the reload starts over from
				// the bean's default page.
				askBean = new AskProductsBean();
				askBean.setStatus(EnumConst.Statustype.activity.getCode() + "");
				getProducts(askBean, EnumConst.LoadType.Default);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initData.
		EventBus.getDefault().unregister(this); // 注销EventBus

	}
}
