/*
 * Fixes the popup settings once in the constructor, so callers pass only the content view and
 * size.
 */
package com.rensafen.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通用PopupWindow：可获得焦点，点击外部或返回键关闭
 *
 */
public class XShPopupWindow extends PopupWindow {

	public XShPopupWindow(View contentView, int width, int height) {
		// The final true makes the window focusable, which lets the back key reach it and close
		// it.
		super(contentView, width, height, true);
		// 有背景时点击外部才会关闭，背景透明由内容布局自己着色
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
