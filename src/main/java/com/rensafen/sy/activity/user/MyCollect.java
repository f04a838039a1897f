/*
 * Loads the first page of the user's favourite products and shows them in a list. initData builds
 * the page request, issues it, then creates the adapter; the success handler later gives the
 * returned products to that adapter. A progress bar is shown while the request runs, and a
 * no-network failure swaps the list for an empty network view.
 */
package com.rensafen.sy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.adapter.MyCollectAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.ProductBean;
import com.rensafen.bean.ProductsBean;
import com.rensafen.constants.LocalConfig;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;
import com.rensafen.view.loadView.XShProgressBar;

import java.util.List;

public class MyCollect extends BaseActivity {
	private CustomListView xshListView;
	
	private ProductsBean productsData;
	private List<ProductBean> mListData;
	private MyCollectAdapter mMyCollectAdapter; 
	private AskProductsBean askBean;
	/**
	 * Copied from the base class in initLayout so the request callbacks and the accessors below
	 * work with this field.
	 */
	private XShProgressBar mXShProgressBar;
	private RelativeLayout emptyViewNetWork;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
	}
	@Override
	public void initLayout(){
		xshListView=(CustomListView) findViewById(R.id.xsh_ListView);
		mXShProgressBar=super.mXShProgressBar;
		emptyViewNetWork=(RelativeLayout) findViewById(R.id.public_include_loading);
	}
	@Override
	public void initListener(){}
	@Override
	public void initData(){
		askBean=new AskProductsBean();
		// Only the configured first page is ever requested; no further pages are loaded.
		askBean.setPageSize(LocalConfig.PAGE_SIZE);
		askBean.setPageNumber(LocalConfig.PAGE_NUMBER);
		
		getFavors(askBean);
		// Created after the request is issued, so it starts with whatever mListData holds before a
		// response arrives.
		mMyCollectAdapter=new MyCollectAdapter(activity, mListData);
		xshListView.setAdapter(mMyCollectAdapter);
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot){
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView bodyText=(TextView) headBody.getChildAt(0);
		bodyText.setText(getResources().getString(R.string.user_collect));
	}

	
	
	/**
	 * 获取我的收藏列表
	 */
	private void getFavors(AskProductsBean askBean){
		HttpRequestData.httpGetFavors(askBean, new HttpDataCallBack<ProductsBean>() {
			@Override
			public ProductsBean onSuccess(int statusCode, ProductsBean responseBody) {
				emptyViewNetWork.setVisibility(View.GONE);
				xshListView.setVisibility(View.VISIBLE);
				// A null body leaves the current list unchanged while still showing it.
				if(responseBody!=null){
					productsData=responseBody;
					mListData=productsData.getProducts();
					mMyCollectAdapter.setmListData(mListData);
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
				// Status -1 is the no-network case; other failures keep the list visible with its
				// current data.
				if(statusCode==-1){//无网络
					emptyViewNetWork.setVisibility(View.VISIBLE);
					xshListView.setVisibility(View.GONE);
				}else{
					emptyViewNetWork.setVisibility(View.GONE);
					xshListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	

	public XShProgressBar getmXShProgressBar() {
		return mXShProgressBar;
	}

	public void setmXShProgressBar(XShProgressBar mXShProgressBar) {
		this.mXShProgressBar = mXShProgressBar;
	}
	@Override
	protected String getPagerName() {
		return "我的收藏";
	}
}
