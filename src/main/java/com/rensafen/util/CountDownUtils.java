/*
 * Extends Android's CountDownTimer and forwards its finish and tick events to an optional
 * CountDownTimerCallBack, converting the remaining milliseconds to whole seconds.
 */
package com.rensafen.util;

import android.os.CountDownTimer;

public class CountDownUtils extends CountDownTimer
{
	// 设置每隔一秒执行一次直到倒计时结束
	public static final long	DI						= 1000;
	// 设置每隔一分钟执行一次直到倒计时结束
	public static final long	MF						= DI * 60;

	private CountDownTimerCallBack mCountDownTimerCallBack;

	public CountDownUtils( long millisInFuture, long countDownInterval, CountDownTimerCallBack callBack )
	{
		super( millisInFuture, countDownInterval );
		this.mCountDownTimerCallBack = callBack;
	}

	@Override
	public void onFinish()
	{
		if( mCountDownTimerCallBack != null )
			mCountDownTimerCallBack.onFinish();
	}

	@Override
	public void onTick( long millisUntilFinished )
	{
		if( mCountDownTimerCallBack != null )
			mCountDownTimerCallBack.onTick( millisUntilFinished / DI );
	}

	public interface CountDownTimerCallBack
	{
		void onFinish();

		void onTick( long countime );
	}
}
