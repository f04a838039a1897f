/*
 * Lets the user pick an address by POI keyword search. Each edit to the text field restarts the
 * search at page 0, and scrolling to the end asks for the next page. The results callback rebuilds
 * mListData, updates the list footer state and scrolls to the top when the query has changed. A
 * tapped row returns its POI title to the caller in the "addressName" extra.
 */
package com.rensafen.sy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.rensafen.adapter.UserAddressAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.bean.UserAddressBean;
import com.rensafen.event.UserSetAddressCallback;
import com.rensafen.sy.R;
import com.rensafen.util.map.XSHPoiSearch;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心设置当前地址
 */
public class SetLocalAddress extends BaseActivity implements CustomListView.XSHListViewListener{
	private EditText addressText;
	private CustomListView xshListView;
	private XSHPoiSearch mXSHPoiSearch;
	
	private UserAddressAdapter mUserAddressAdapter;
	private List<UserAddressBean> mListData;
	
	/**
	 * pageNum is the page last asked for, and eTEXT is the query whose results are on screen;
	 * onLoadMore pages through eTEXT.
	 */
	private int pageNum=0;
	private String eTEXT="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set_local_address);
	}
	

	@Override
	public void initLayout() {
		addressText=(EditText)findViewById(R.id.user_local_address_text);
		xshListView=(CustomListView)findViewById(R.id.xsh_ListView);
	}

	@Override
	public void initListener() {
		addressText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Checks mXSHPoiSearch because edits can arrive before initData has built the
				// search object.
				if(mXSHPoiSearch!=null){
					String address=s.toString();
					pageNum=0;
					mXSHPoiSearch.executionSearch(pageNum, address, true);
				}
			}
		});
		
		
	}

	@Override
	public void initData() {
		mListData=new ArrayList<UserAddressBean>();
		
		// The search city is fixed to 北京 and the category comes from the application object. The
		// callback uses mUserAddressAdapter, which is created further down, so it must exist
		// before the first executionSearch.
		mXSHPoiSearch=new XSHPoiSearch.Builder(activity).setCity("北京")
										   .setCtgr(mXShIApplication.getLocationSearchWord())
										   .setmUserSetAddressCallback(new UserSetAddressCallback() {
			@Override
			public void setPoiItems(List<PoiItem> poiItems,boolean isLoadNull) {
				if(null==poiItems){
					return;
				}
				// Each result replaces the whole list rather than adding to it.
				mListData.clear();
				
				for(PoiItem poiItem:poiItems){
					mListData.add(new UserAddressBean("", poiItem));
				}
				mUserAddressAdapter.notifyDataSetChanged();
				
				// isLoadNull shows the end-of-list message; otherwise stopLoad only ends the
				// loading state.
				if(isLoadNull){
					xshListView.onLoadEndMessage();
				}else{
					xshListView.stopLoad();
				}
				String address=addressText.getText().toString();
				// A new query scrolls the list back to the top, and a further page of the same
				// query keeps the position. Example: typing "a" after "" scrolls to the top, while
				// page 2 of "a" does not.
				if(!eTEXT.equals(address)){
					xshListView.setItemTop();
				}
				eTEXT=address;
				
			}
		}).create();
		
		mUserAddressAdapter=new UserAddressAdapter(activity, mListData);
		
		xshListView.setAdapter(mUserAddressAdapter);
		
		xshListView.setmListViewListener(this);
		
		// Pull-to-refresh is off, so onReresh is never needed; only load-more paging is used.
		xshListView.setPullRefreshEnable(false);
		
		// The first search uses the empty query at page 0 and fills the list before the user types
		// anything.
		mXSHPoiSearch.executionSearch(pageNum, eTEXT, true);
		
		xshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// With one header row, position mListData.size()+1 is the footer and is ignored;
				// getExcessCount is subtracted to turn a list position into a data index.
				if(position==(mListData.size()+1)){
					return;
				}
				String addressName=mListData.get(position-xshListView.getExcessCount()).getPoiItem().getTitle();
				Intent intent=new Intent();
				intent.putExtra("addressName", addressName);
				// Returns result code 0 together with the chosen title, then closes this screen.
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	protected String getPagerName() {
		return "选择小区";
	}
	
	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody,headFoot);
		TextView textView=(TextView)headBody.getChildAt(0);
		textView.setText("选择小区");
	}


	@Override
	public void onReresh() {}

	@Override
	public void onLoadMore() {
		// Asks for the next page of the last shown query, with false as the flag where a new
		// search passes true.
		pageNum++;
		mXSHPoiSearch.executionSearch(pageNum, eTEXT, false);
	}


}
