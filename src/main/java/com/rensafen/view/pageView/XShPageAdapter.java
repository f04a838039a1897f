/*
 * Shows the views of a list as ViewPager pages: instantiateItem adds the view at the position to
 * the container and returns the view itself as the page's key, which isViewFromObject compares by
 * identity and destroyItem removes again; returning POSITION_NONE makes every notifyDataSetChanged
 * rebuild all pages.
 */
package com.rensafen.view.pageView;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的ViewPager Adapter，列表改动后调用notifyDataSetChanged重建页面
 *
 */
public class XShPageAdapter extends PagerAdapter {

	private List<View> views;

	public XShPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached to another parent is detached first, since addView throws for a
		// child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 列表可能整体替换，刷新时所有页面都重建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
