/*
 * A FrameLayout that, from every constructor, inflates custom_view_topview and adds it as a child
 * at full width and top_view_height tall. setHeadLayouTransparentColor paints that inflated child,
 * not the frame.
 */
package com.rensafen.view.topView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rensafen.sy.R;

/**
 * 通用的顶部导航条，自定义，可改变背景色<br>
 *
 */
public class XShTopView extends FrameLayout {

	private View view;
	
	public XShTopView(Context context) {
		super(context);
		initView(context);
	}

	public XShTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public XShTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		// Inflating with a null root drops the layout's own root layout attributes, so the params
		// given to addView below decide its size.
		view = LayoutInflater.from(context).inflate(R.layout.custom_view_topview, null);
		// getDimension returns pixels as a float, and the cast truncates any fraction.
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.top_view_height)));
	}

	/**
	 * 设置背景颜色
	 * @param co
	 */
	public void setHeadLayouTransparentColor(int co){
		view.setBackgroundColor(co);
	}
}
