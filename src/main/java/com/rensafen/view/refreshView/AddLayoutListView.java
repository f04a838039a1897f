/*
 * A ListView that invalidates itself after each header or footer is added. getExcessCount returns
 * the header count, which is the number of positions ahead of the first data row.
 */
package com.rensafen.view.refreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 包含head和footview的listview
 *
 */
public class AddLayoutListView extends ListView {

	public AddLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddLayoutListView(Context context) {
		super(context);
	}

	public void addHeadView(View headView) {
		addHeaderView(headView);
		this.invalidate();
	}

	public void addFootView(View footView) {
		addFooterView(footView);
		this.invalidate();
	}

	/**
	 * 超量出现的header数量
	 * @return
	 */
	public int getExcessCount(){
		return this.getHeaderViewsCount();
	}
}
