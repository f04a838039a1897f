/*
 * Horizontal scrolling tab row for a ViewPager. setViewPager builds one TextView per adapter page
 * inside tabsContainer and installs PageListener on the pager. PageListener records position and
 * offset, scrolls the strip to keep the current tab in view, invalidates, and forwards each event
 * to the listener given to setOnPageChangeListener. onDraw paints the indicator under the current
 * tab, the underline across all tabs and dividers between them. Text colour and size setters
 * restyle the existing tabs through updateTabStyles, while textAllCaps and the tab widths from
 * shouldExpand are fixed when setViewPager builds the tabs.
 */
package com.rensafen.view.pageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.sy.R;

/**
 * ViewPager的页签条：每页一个TextView页签（标题取自Adapter.getPageTitle），点击切换页面，
 * 底部横线和跟随滑动的指示条
 *
 */
public class XShPagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Page and drag fraction from the last PageListener callback; onDraw reads them to place and
	 * stretch the indicator.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	private int indicatorColor, underlineColor, dividerColor;
	/**
	 * All sizes are pixels; tabBackground is a drawable resource id where 0 leaves each tab's own
	 * background.
	 */
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding, scrollOffset, tabBackground;
	private boolean shouldExpand, textAllCaps;
	private int tabTextSize;
	private int tabTextColor = Color.BLACK;

	public XShPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches tabsContainer to this view's width when the tabs are narrower, so
		// weighted tabs share the full width.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; without this the indicator, underline and dividers
		// would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XShPagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.XShPagerSlidingTabStrip_indicatorColor, Color.DKGRAY);
		underlineColor = a.getColor(R.styleable.XShPagerSlidingTabStrip_underlineColor, Color.LTGRAY);
		dividerColor = a.getColor(R.styleable.XShPagerSlidingTabStrip_dividerColor, Color.LTGRAY);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.XShPagerSlidingTabStrip_indicatorHeight, dp(3));
		underlineHeight = a.getDimensionPixelSize(R.styleable.XShPagerSlidingTabStrip_underlineHeight, dp(1));
		dividerPadding = a.getDimensionPixelSize(R.styleable.XShPagerSlidingTabStrip_dividerPadding, dp(12));
		tabPadding = a.getDimensionPixelSize(R.styleable.XShPagerSlidingTabStrip_tabPaddingLeftRight, dp(24));
		scrollOffset = a.getDimensionPixelSize(R.styleable.XShPagerSlidingTabStrip_scrollOffset, dp(52));
		tabBackground = a.getResourceId(R.styleable.XShPagerSlidingTabStrip_tabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.XShPagerSlidingTabStrip_shouldExpand, true);
		textAllCaps = a.getBoolean(R.styleable.XShPagerSlidingTabStrip_textAllCaps, false);
		a.recycle();
		// The 14sp default is turned into pixels here because updateTabStyles applies it with
		// COMPLEX_UNIT_PX.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates, e.g. dp(3) at display density 2 gives 6.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定ViewPager（须已设置Adapter），按页面建立页签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces the pager's listener; other code gets page events through
		// setOnPageChangeListener of this class.
		pager.setOnPageChangeListener(new PageListener());
		// Clearing first makes a second call rebuild the tabs instead of appending a second set.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A null title becomes empty text; with textAllCaps the title is upper-cased and loses
			// any styling.
			tab.setText(title == null ? "" : textAllCaps ? title.toString().toUpperCase() : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					XShPagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Expanded tabs get width 0 with weight 1 and so split the width equally; otherwise
			// each tab wraps its text and gets tabPadding on both sides.
			tabsContainer.addView(tab, i, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		// Styles are applied only after all tabs exist, since updateTabStyles walks the
		// container's children.
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Side padding only without expand, where the text alone sets the tab's width.
			tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(tabTextColor);
		}
	}

	/**
	 * 页签所在的LinearLayout，子View按页面顺序，都是TextView
	 */
	public LinearLayout getLinearLayout() {
		return tabsContainer;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	/**
	 * @param textSizePx 像素
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			int newScrollX = child.getLeft() + offset;
			// Leaves scrollOffset pixels of the previous tab in view, except at the very start;
			// e.g. tab left 300, offset 40, scrollOffset 52 gives scrollX 288, while position 0
			// with offset 0 scrolls to 0.
			if (position > 0 || offset > 0) {
				newScrollX -= scrollOffset;
			}
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// 指示条：当前页签，滑动时向下一个页签过渡
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft(), right = current.getRight();
		// Interpolates both edges toward the next tab; e.g. current 0..200, next 200..320, offset
		// 0.5 gives left 100 and right 260.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Dividers sit at the right edge of every tab but the last, inset dividerPadding from top
		// and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The pixel offset grows with the drag fraction times the tab's width, so the
				// strip scrolls along smoothly as the pager is dragged.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When a scroll ends the strip settles on the current item's tab with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// The offset is reset so the indicator sits exactly under the selected tab until the
			// next scroll event.
			currentPositionOffset = 0;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
