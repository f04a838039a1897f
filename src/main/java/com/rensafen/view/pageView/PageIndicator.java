/*
 * Declares the contract for a page indicator: it hears page changes, binds to a ViewPager
 * (optionally at a start position), refreshes on data change and sets the current item.
 */
package com.rensafen.view.pageView;

import android.support.v4.view.ViewPager;

/**
 * PageIndicator控制类
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	// 绑定
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void notifyDataSetChanged();

	// 设置监听
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	// 设置当前Item
	void setCurrentItem(int item);

}
