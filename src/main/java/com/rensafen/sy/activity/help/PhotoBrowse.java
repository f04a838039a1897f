/*
 * Shows a list of images in a swipeable pager and closes when the page's root layout is tapped.
 * onIntentEvent reads the image list and start index from the intent. initData hands both to the
 * pager adapter, which also gets the pager, the page-number text and the count, and listens for
 * page changes. initData calls datas.size(), so the intent must carry the list.
 */
package com.rensafen.sy.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.sy.R;
import com.rensafen.view.pageView.XShPhotoPageAdapter;
import com.rensafen.view.pageView.XShViewPager;

import java.util.List;

/**
 * @ClassName: PhotoBrowse
 * @function: 浏览大图
 * 
 */
public class PhotoBrowse extends BaseActivity {

	private RelativeLayout relativelayout;
	private TextView pagetext;
	private XShViewPager xShViewPager;
	private XShPhotoPageAdapter xShPhotoPageAdapter;
	private List<String> datas;
	private int startPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_photo_browse);
	}

	@Override
	protected void onIntentEvent(Intent intent) {
		super.onIntentEvent(intent);
		// An unchecked cast: the extra must be a Serializable list of strings. A missing
		// "startPage" extra starts at 0.
		datas = (List<String>) intent.getSerializableExtra("PhotoBrowse");
		startPage = intent.getIntExtra("startPage", 0);
	}

	@Override
	public void initLayout() {
		relativelayout = (RelativeLayout) findViewById(R.id.public_relativelayout);
		xShViewPager = (XShViewPager) findViewById(R.id.XShViewPager);
		pagetext = (TextView) findViewById(R.id.pagetext);
	}

	@Override
	public void initListener() {
		relativelayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		xShPhotoPageAdapter = new XShPhotoPageAdapter(datas);
		xShViewPager.setAdapter(xShPhotoPageAdapter);
		// The page count given here comes from the same list the adapter was built with.
		xShPhotoPageAdapter.setXShViewPagerextView(xShViewPager, pagetext,datas.size(), startPage);
		xShViewPager.setOnPageChangeListener(xShPhotoPageAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == relativelayout) {
			finish();
		}
	}
}
