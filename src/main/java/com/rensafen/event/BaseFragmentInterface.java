/*
 * Fragment counterpart of the activity hooks; initView receives the fragment's root View so it can
 * look up child views.
 */
package com.rensafen.event;

import android.view.View;

public interface BaseFragmentInterface {

	public void initView(View view);
	
	public void initData();
	
	public void initListener();
	
}
