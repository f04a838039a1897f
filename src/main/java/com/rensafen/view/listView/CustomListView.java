/*
 * Tracks refresh and load state in flags that gate each other. canRefresh and canLoad both refuse
 * while either operation runs, and loadEnd blocks loading until stopRefresh or stopLoad clears it.
 * Touch handling resizes the header's first child by finger travel divided by PULL_RATIO and
 * decides on release whether to refresh. Loading starts from three places, all through startLoad:
 * a footer tap, scrolling to the footer, and an upward swipe on a short list. updateFoot and
 * setHeadHeight redraw the footer and header from the flags, so each flag change is followed by
 * one of them.
 */
package com.rensafen.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensafen.sy.R;
import com.rensafen.view.refreshView.AddLayoutListView;

/**
 * 下拉刷新、上拉加载更多的ListView<br>
 * 头部(第一个header)下拉超过一行高度松手后回调onReresh，stopRefresh收起；滑到底部、上拉或点击底部时
 * 回调onLoadMore，stopLoad复原，onLoadEndMessage显示已无更多。未设置监听时两者都不出现。
 *
 */
public class CustomListView extends AddLayoutListView implements AbsListView.OnScrollListener {

	public interface XSHListViewListener {
		void onReresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private XSHListViewListener mListViewListener;
	/**
	 * Kept so setAdapter can add it as a footer later.
	 */
	private final View footView;
	private View headContent, footContent;
	private TextView headText, footText;
	private ProgressBar headProgress, footProgress;
	/**
	 * Height of one refresh row: pulling the header past it arms a refresh, and while refreshing
	 * the header is held at this height.
	 */
	private final int rowHeight;
	/**
	 * Minimum upward swipe, in pixels, for the short-list load in onTouchEvent.
	 */
	private final int touchSlop;

	private boolean pullRefreshEnable = true, loadMoreEnable = true;
	private boolean refreshing, loading, loadEnd, footAdded;
	/**
	 * A lastY of -1 means no gesture is being tracked; downY is where the gesture started and is
	 * used to measure an upward swipe.
	 */
	private float lastY = -1, downY;
	/**
	 * Updated by onScrollStateChanged so onScroll can tell user scrolling from scroll callbacks
	 * fired while idle.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = getResources().getDimensionPixelSize(R.dimen.listview_foot_height);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		ViewGroup head = (ViewGroup) inflater.inflate(R.layout.custom_view_head, this, false);
		headContent = head.getChildAt(0);
		headText = (TextView) head.findViewById(R.id.state_text);
		headProgress = (ProgressBar) head.findViewById(R.id.progressbar);
		// Added as a non-selectable header and collapsed to zero height, so it takes no space
		// until pulled.
		addHeaderView(head, null, false);
		setHeadHeight(0);

		ViewGroup foot = (ViewGroup) inflater.inflate(R.layout.custom_view_foot, this, false);
		footContent = foot.getChildAt(0);
		footText = (TextView) foot.findViewById(R.id.foot_message_text);
		footProgress = (ProgressBar) foot.findViewById(R.id.foot_progress_bar);
		// A footer tap still goes through every canLoad check.
		footContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		footView = foot;
		// Hides the footer content until a listener is set.
		updateFoot();

		// The list listens to its own scrolling; a later setOnScrollListener call would replace
		// this.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在第一次设置Adapter时加入一次，此后数据行后面的位置就是它
		if (!footAdded) {
			footAdded = true;
			// Adding the footer before the adapter is set is required on older Android versions,
			// and the flag keeps a second setAdapter from adding it twice.
			addFooterView(footView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setmListViewListener(XSHListViewListener listener) {
		this.mListViewListener = listener;
		// Footer visibility depends on the listener being non-null.
		updateFoot();
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Turning refresh off also drops a running refresh state and collapses the header, without
		// telling the listener.
		if (!enable) {
			refreshing = false;
			setHeadHeight(0);
		}
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		if (!enable) {
			// Clears loading so the footer spinner goes away.
			loading = false;
		}
		updateFoot();
	}

	/**
	 * 刷新结束：收起头部，可以重新加载更多
	 */
	public void stopRefresh() {
		refreshing = false;
		setHeadHeight(0);
		// A refresh reloads from the start, so the end-of-data marker is cleared and loading may
		// resume.
		loadEnd = false;
		updateFoot();
	}

	/**
	 * 加载更多结束：底部复原
	 */
	public void stopLoad() {
		loading = false;
		loadEnd = false;
		updateFoot();
	}

	/**
	 * 已无更多数据：底部显示提示，刷新或stopLoad前不再回调onLoadMore
	 */
	public void onLoadEndMessage() {
		loading = false;
		loadEnd = true;
		updateFoot();
	}

	/**
	 * 回到列表顶部
	 */
	public void setItemTop() {
		setSelection(0);
	}

	private boolean canRefresh() {
		// Refresh is refused while loading and loading is refused while refreshing, so the
		// listener never has both running at once.
		return pullRefreshEnable && mListViewListener != null && !refreshing && !loading;
	}

	private boolean canLoad() {
		// The last condition requires at least one data row. For example, with 1 header, 1 footer
		// and 0 rows, getCount is 2 and nothing loads.
		return loadMoreEnable && mListViewListener != null && !loading && !refreshing && !loadEnd
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	private void startLoad() {
		if (canLoad()) {
			// loading is set before the listener runs, so a scroll or tap during onLoadMore is
			// refused.
			loading = true;
			updateFoot();
			mListViewListener.onLoadMore();
		}
	}

	private void updateFoot() {
		// The footer view stays in the list and only its content is hidden, so it keeps its
		// position.
		footContent.setVisibility(loadMoreEnable && mListViewListener != null ? VISIBLE : GONE);
		footProgress.setVisibility(loading ? VISIBLE : GONE);
		if (loadEnd) {
			footText.setText("没有更多数据了");
		} else {
			footText.setText(loading ? R.string.pull_to_refresh_footer_refreshing_label
					: R.string.pull_to_refresh_footer_pull_label);
		}
	}

	private int getHeadHeight() {
		// Read from the layout params rather than the measured height, so it reflects the last
		// setHeadHeight value at once.
		return headContent.getLayoutParams().height;
	}

	private void setHeadHeight(int height) {
		// The header's inner view must sit in a LinearLayout, since its params are cast to
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContent.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		headContent.setLayoutParams(lp);
		headProgress.setVisibility(refreshing ? VISIBLE : GONE);
		// Label priority: refreshing first, else the release label once pulled beyond one row,
		// else the pull label.
		headText.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: lp.height > rowHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按在子项上时onTouchEvent收不到ACTION_DOWN，在这里记下起点
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = downY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no recorded start, e.g. after UP reset lastY, restarts tracking here
			// instead of jumping by the distance from -1.
			if (lastY == -1) {
				lastY = downY = ev.getRawY();
			}
			// A per-event delta, so the header follows the finger step by step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 顶部继续下拉时拉出头部，已拉出时上推收回
			if (canRefresh() && getFirstVisiblePosition() == 0 && (getHeadHeight() > 0 || deltaY > 0)) {
				// setSelection(0) pins the list to the top, so the drag resizes the header instead
				// of scrolling the rows.
				setHeadHeight(getHeadHeight() + (int) (deltaY / PULL_RATIO));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Released beyond one row: start refreshing, snap to exactly one row and notify. For
			// example, with a 100 px row a 150 px header refreshes, while 80 px collapses.
			if (canRefresh() && getHeadHeight() > rowHeight) {
				refreshing = true;
				setHeadHeight(rowHeight);
				mListViewListener.onReresh();
			} else if (!refreshing) {
				setHeadHeight(0);
			}
			// 列表不足一屏时不会滚动，底部可见并上拉也加载
			if (ev.getAction() == MotionEvent.ACTION_UP && downY - ev.getRawY() > touchSlop
					&& getLastVisiblePosition() == getCount() - 1) {
				// Fires only on UP, after an upward swipe longer than touchSlop while the last
				// position, the footer, is on screen; CANCEL never loads.
				startLoad();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_IDLE means the user is not scrolling.
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在用户滑动时：底部进入屏幕即加载更多
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer, so the test needs data rows and the
			// footer in view. For example, 1 header, 10 rows and 1 footer give 12, and first 5
			// with 7 visible reaches 12.
			startLoad();
		}
	}
}
