/*
 * Runs a single location request and delivers one result. The first fix or the timeout, whichever
 * comes first, goes through answer, which stops the client and clears the callback before calling
 * it. Starting a new request cancels any running one, so the earlier caller is not called back.
 */
package com.rensafen.util.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位封装类: 一次定位请求, 超时后回调 null
 */
public class XShAMapLocation implements AMapLocationListener {
	/**
	 * Main-looper handler that holds the pending timeout.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClient mLocationClient;
	private CallBackAMapLocation mCallBack;

	// 超时: 停止定位并回调 null
	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			answer(null);
		}
	};

	/**
	 * 开始一次定位, timeout 毫秒内没有结果则回调 null
	 */
	public void initLoationManager(Context context, CallBackAMapLocation callBack, int timeout) {
		// Cancels the previous client and its timeout so they cannot answer the new caller.
		stopLocation();
		mCallBack = callBack;
		mLocationClient = new AMapLocationClient();
		mLocationClient.setLocationListener(this);
		// The timeout is posted before starting, so a fix that arrives at once still finds it to
		// remove.
		mHandler.postDelayed(mTimeout, timeout);
		mLocationClient.startLocation();
	}

	/**
	 * 停止定位, 之后不再回调
	 */
	public void stopLocation() {
		mHandler.removeCallbacks(mTimeout);
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient = null;
		}
		mCallBack = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		answer(location);
	}

	// 只回调一次
	private void answer(AMapLocation location) {
		// The callback is read before stopLocation clears it, so any later fix or timeout finds
		// null and does nothing. For example, a fix at 2 s with a 5 s timeout calls back once and
		// removes the timeout.
		CallBackAMapLocation callBack = mCallBack;
		stopLocation();
		if (callBack != null) {
			callBack.getAMapLocation(location);
		}
	}

	/**
	 * 定位结果回调, 定位失败或超时为 null
	 */
	public interface CallBackAMapLocation {
		void getAMapLocation(AMapLocation aMapLocation);
	}
}
