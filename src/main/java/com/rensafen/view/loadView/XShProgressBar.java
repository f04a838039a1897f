/*
 * Inflates the custom_view_widget layout into this RelativeLayout and makes itself clickable, so
 * while it is visible it takes the touches that would otherwise reach the views below it.
 */
package com.rensafen.view.loadView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.rensafen.sy.R;

/**
 * 页面加载中的遮罩：转圈和提示文字(xsh_progressbar_message)，显示时挡住下面的点击
 *
 */
public class XShProgressBar extends RelativeLayout {

	public XShProgressBar(Context context) {
		this(context, null);
	}

	public XShProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_view_widget, this, true);
		setClickable(true);
	}
}
