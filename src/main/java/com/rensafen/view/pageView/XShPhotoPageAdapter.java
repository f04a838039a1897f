/*
 * Turns a list of image paths into zoomable PhotoView pages, loading each one through ImageUtil by
 * the chosen source type, and passes taps on to the pager's grandparent view. The adapter is also
 * its own page-change listener. Once setXShViewPagerextView has stored a pager, a counter TextView
 * and a total, each selected page writes "n/total" into the counter. That total is the count
 * passed in, not the list size.
 */
package com.rensafen.view.pageView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.constants.EnumConst;
import com.rensafen.util.ImageUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 通用ViewPage Adapter
 * 
 * <p>
 * {@link #setXShViewPagerextView(ViewPager,TextView,int,int)} 为提供Textview计数功能
 * 
 */
public class XShPhotoPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnViewTapListener, View.OnClickListener {

	/**
	 * A null list is allowed and gives zero pages through getCount.
	 */
	private List<String> images = null;
	private EnumConst.ImageType imageType;
	private TextView numberText;
	private int count;

	/**
	 * 默认短网络加载
	 * 
	 * @param images
	 */
	public XShPhotoPageAdapter(List<String> images) {
		super();
		this.images = images;
		this.imageType = EnumConst.ImageType.shortNetWork;
	}

	/**
	 * 可选择加载方式
	 * 
	 * @param images
	 * @param imageType
	 *            枚举类型 {@link EnumConst}
	 */
	public XShPhotoPageAdapter(List<String> images, EnumConst.ImageType imageType) {
		// imageType must not be null, because the switch in typeLoadImgTransaction throws
		// NullPointerException on a null enum.
		this.images = images;
		this.imageType = imageType;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Each page is a new PhotoView that fills the container, and instantiateItem returns the
		// view itself as the page key.
		PhotoView photoView = new PhotoView(container.getContext());
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The tap listener and the plain click listener both end in onClick, so a tap on the image
		// and a plain click behave alike.
		photoView.setOnViewTapListener(this);
		photoView.setOnClickListener(this);

		typeLoadImgTransaction(photoView, position);
		return photoView;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		onClick(view);
	}

	/**
	 * 点击图片（图片未加载时为普通点击）即点击ViewPager的父布局
	 */
	@Override
	public void onClick(View view) {
		((View) view.getParent().getParent()).performClick();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the view itself, so removing it from the container is all the cleanup needed.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view as its own key.
		return view == object;
	}

	private void typeLoadImgTransaction(ImageView photoView, int position) {
		// Any type other than these three cases loads nothing and leaves the page blank.
		switch (imageType) {
		case netWork:
			ImageUtil.displayImageNetWork(images.get(position), photoView, false);
			break;

		case local:
			ImageUtil.displayImageLocal(images.get(position), photoView);
			break;

		case shortNetWork:
			ImageUtil.displayShortImageNetWork(images.get(position), photoView);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setTextIndex(position);
	}

	/**
	 * position --> 获取当前viewpage页数 <br>
	 * one --> 从零开始 <br>
	 * 
	 * @param index
	 */
	private void setTextIndex(int index) {
		if (numberText != null) {
			// index is zero-based, so position 2 with count 5 shows "3/5". Before
			// setXShViewPagerextView runs, count is 0.
			numberText.setText((index + 1) + "/" + count);
		}
	}

	/**
	 * Set only by setXShViewPagerextView and read only by setTextDefaultIndex.
	 */
	private ViewPager viewPager;

	private void setTextDefaultIndex(int index) {
		// The counter is written here directly rather than left to onPageSelected, so index 0 with
		// count 4 shows "1/4".
		viewPager.setCurrentItem(index);

		if (numberText != null) {
			numberText.setText((index + 1) + "/" + count);
		}
	}
	
	/**
	 * 
	 * @param viewPager 绑定viewpage
	 * @param numberText 显示页数Textview
	 * @param count 数量
	 * @param defaultIndex 默认页数
	 */
	public void setXShViewPagerextView(ViewPager viewPager, TextView numberText, int count,int defaultIndex) {
		// All three values are stored even when no jump follows, so later onPageSelected calls
		// still update the counter.
		this.viewPager = viewPager;
		this.numberText = numberText;
		this.count = count;
		
		// The jump happens only when defaultIndex is below count and a pager is given. A negative
		// defaultIndex also passes this check.
		if(defaultIndex < count)
			if(viewPager != null)
				setTextDefaultIndex(defaultIndex);
	}

}
