/*
 * Base list adapter that holds the context, one inflater made from it, and the data list.
 * Subclasses supply only getView; count, item and id lookups all read the shared list.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有 context, inflater 和数据 mListData (可为 null, 视为空列表)
 */
public abstract class XShBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> mListData;

	public XShBaseAdapter(Context context, List<T> mListData) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mListData = mListData;
	}

	/**
	 * 替换数据并刷新列表
	 */
	public void setmListData(List<T> mListData) {
		// Stores the given reference rather than a copy, then notifies the list so it asks again
		// for the count and rows.
		this.mListData = mListData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public T getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the data changes.
		return position;
	}
}
