/*
 * Passes a caller-chosen int along with the clicked view to an OnItemClick, so one handler can
 * serve several of these layouts.
 */
package com.rensafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可整体点击的RelativeLayout（顶部导航条左右两块），点击时回调给定的id和自身
 *
 */
public class XShRelativeLayout extends RelativeLayout {

	public interface OnItemClick {
		void onClick(int position, View view);
	}

	public XShRelativeLayout(Context context) {
		super(context);
	}

	public XShRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置点击监听，后设置的替换先前的
	 *
	 * @param position 回调时带回的id
	 * @param onItemClick
	 */
	public void setOnItemClick(final int position, final OnItemClick onItemClick) {
		// The position is captured when the listener is set. For example, setOnItemClick(2, h)
		// makes every click call h.onClick(2, thisLayout).
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick.onClick(position, v);
			}
		});
	}
}
