/*
 * Extends ViewPager with a timer and a touch lock. Between onStart and onStop, a single background
 * thread fires every three seconds, after a five-second delay, and posts an empty message to a
 * Handler. The Handler then runs the registered refresh callback on the thread that created the
 * view. While the lock is set, both touch methods return false without passing events to
 * ViewPager, which turns off swiping.
 */
package com.rensafen.view.pageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 通用ViewPage
 * 
 */
@SuppressLint("HandlerLeak")
public class XShViewPager extends ViewPager {

	private ScheduledExecutorService scheduledExecutorService;

	@SuppressLint("HandlerLeak")
	private Handler xshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With no callback registered, timer ticks are dropped.
			if (xshRefresh != null)
				xshRefresh.OnRefresh();
		}
	};

	public interface RefreshPagerViewCurrenItem {
		void OnRefresh();
	}

	private RefreshPagerViewCurrenItem xshRefresh;

	public XShViewPager(Context context) {
		super(context);
	}

	public XShViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onStart() {
		// The null check stops repeated onStart calls from starting a second timer.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 5, 3, TimeUnit.SECONDS);
		}
	}

	public void onStop() {
		if (scheduledExecutorService != null) {
			// shutdown stops further ticks, and clearing the field lets a later onStart build a
			// fresh executor.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	public void setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
		// A service set here counts as already running, so onStart schedules nothing on it and
		// onStop shuts it down.
		this.scheduledExecutorService = scheduledExecutorService;
	}

	public void setXShRefresh(RefreshPagerViewCurrenItem mRefresh) {
		this.xshRefresh = mRefresh;
	}

	private class ViewpagerTask implements Runnable {

		@Override
		public void run() {
			xshHandler.sendEmptyMessage(0);
		}

	}

	private boolean isLocked = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isLocked) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return false; // 锁定时不拦截事件
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isLocked) {
			return super.onTouchEvent(event);
		}

		return false; // 锁定时不处理事件
	}

	public void toggleLock() {
		isLocked = !isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}

}
