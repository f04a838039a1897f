/*
 * Draws one dot per page of a bound ViewPager along a row or a column, and a filled dot at the
 * current position. setViewPager registers the indicator as the pager's page-change listener.
 * onPageScrolled and onPageSelected then record page, offset and selection, invalidate, and pass
 * every event on to the listener given to setOnPageChangeListener. onMeasure and onDraw use the
 * same spacing of three radii per page, so the measured length and the drawn row agree. A pager
 * must be bound before setCurrentItem is called.
 */
package com.rensafen.view.pageView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rensafen.sy.R;

/**
 * 圆点页码指示器：每页一个空心/浅色圆点，当前页实心圆点（随滑动移动，snap时只在换页后跳动）
 *
 */
public class XShCirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels; centres sit 3 * radius apart, which leaves one radius of space between
	 * neighbouring dots.
	 */
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * Page last reported by onPageSelected; with snap on, onDraw places the filled dot here and
	 * ignores the scroll offset.
	 */
	private int snapPage;
	private float pageOffset;
	/**
	 * Last state from onPageScrollStateChanged, read by onPageSelected to decide whether the dot
	 * moves at once.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public XShCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		// Values come from the layout attributes first, then from the vpiCirclePageIndicatorStyle
		// theme attribute; each falls back to the resource default passed beside it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XShCirclePageIndicator,
				R.attr.vpiCirclePageIndicatorStyle, 0);
		orientation = a.getInt(R.styleable.XShCirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		centered = a.getBoolean(R.styleable.XShCirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		snap = a.getBoolean(R.styleable.XShCirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		radius = a.getDimension(R.styleable.XShCirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(R.styleable.XShCirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.XShCirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.XShCirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.XShCirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		Drawable background = a.getDrawable(R.styleable.XShCirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	private int getCount() {
		// Zero when no pager or no adapter is bound, so onDraw returns before drawing any dot.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		float step = radius * 3;
		// 圆心在主方向上的起点、在另一方向上的位置
		float start = (horizontal ? getPaddingLeft() : getPaddingTop()) + radius;
		// Half the stroke width is added because a stroke straddles the circle's edge; without it
		// the outer half of the outline would fall into the padding.
		float cross = (horizontal ? getPaddingTop() : getPaddingLeft()) + radius + strokePaint.getStrokeWidth() / 2;
		if (centered) {
			int inner = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
					: getHeight() - getPaddingTop() - getPaddingBottom();
			// Shifts the row so its span (count * step - radius, from the first dot's left edge to
			// the last dot's right edge) is centred; e.g. count 3, radius 4: span 36 - 4 = 32, and
			// with 100 px inside the padding start moves by (100 - 32) / 2 = 34.
			start += (inner - (count * step - radius)) / 2f;
		}
		for (int i = 0; i < count; i++) {
			drawCircle(canvas, horizontal, start + i * step, cross, pagePaint);
			if (strokePaint.getStrokeWidth() > 0) {
				drawCircle(canvas, horizontal, start + i * step, cross, strokePaint);
			}
		}
		// Without snap the dot follows the drag: currentPage 1 with pageOffset 0.5 puts it halfway
		// between the second and third dots.
		float current = snap ? snapPage : currentPage + pageOffset;
		drawCircle(canvas, horizontal, start + current * step, cross, fillPaint);
	}

	private void drawCircle(Canvas canvas, boolean horizontal, float along, float cross, Paint paint) {
		canvas.drawCircle(horizontal ? along : cross, horizontal ? cross : along, radius, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The row length matches onDraw's span plus one pixel, rounded up, e.g. count 3, radius 4
		// gives ceil(33) = 33; the cross size is one diameter plus the stroke width plus one
		// pixel.
		int along = (int) Math.ceil(count * radius * 3 - radius + 1);
		int cross = (int) Math.ceil(radius * 2 + strokePaint.getStrokeWidth() + 1);
		if (orientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(resolveSize(along + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(cross + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(cross + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(along + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces whatever listener the pager held; other code must register through this
		// class's setOnPageChangeListener to keep getting page events.
		viewPager.setOnPageChangeListener(this);
		currentPage = snapPage = viewPager.getCurrentItem();
		pageOffset = 0;
		// requestLayout is needed because the page count, and so the measured length, may differ
		// from the previous pager.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Binding comes first because setCurrentItem throws while no pager is bound.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		if (viewPager != null) {
			// Call after the adapter's page count changes, so the size is measured again and the
			// dots are redrawn from the pager's current item.
			currentPage = snapPage = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// The item is read back from the pager rather than taken from the argument, since
		// ViewPager clamps an out-of-range item to its pages.
		currentPage = snapPage = viewPager.getCurrentItem();
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Recorded even with snap on, so turning to the non-snap path later still has the latest
		// position.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		snapPage = position;
		// While a drag is in progress without snap, onPageScrolled already moves the dot, so only
		// snapPage changes here; when idle or snapping, the dot is placed on the new page at once.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
