/*
 * Serves fragments from a list by position and page titles from a second list at the same
 * positions; both lists are kept by reference, so later changes to them show through the adapter
 * once the pager is notified.
 */
package com.rensafen.view.pageView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment为页面的ViewPager Adapter，标题供XShPagerSlidingTabStrip显示
 *
 */
public class XShFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public XShFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list counts as no pages.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null or shorter title list gives null titles for the missing positions, which
		// XShPagerSlidingTabStrip shows as empty tabs.
		return titles == null || position >= titles.size() ? null : titles.get(position);
	}
}
