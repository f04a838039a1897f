/*
 * Lists saved search keywords numbered from 1. Tapping one reruns the search by opening the
 * classification screen with that keyword as the query and an empty title.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensafen.bean.AskProductsBean;
import com.rensafen.ben.SearchRecord;
import com.rensafen.sy.R;
import com.rensafen.util.UIHelpUtil;

import java.util.List;

/**
 * 药品搜索关键字注
 */
public class MedicineSearchNoteAdapter extends XShBaseAdapter<SearchRecord> {
	public MedicineSearchNoteAdapter(Context context, List<SearchRecord> mListData) {
		super(context, mListData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.adapter_item_medicine_search_note, null);
			holderView.textView = (TextView) convertView.findViewById(R.id.search_note_edit_box);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		SearchRecord search = mListData.get(position);
		// Numbering starts at 1, so position 0 with keyword "vitamin" shows "1:vitamin".
		holderView.textView.setText((position + 1) + ":" + search.getSearchname());
		// Rebinding the listener keeps a recycled row tied to the keyword it now displays.
		convertView.setOnClickListener(new SearchOnclick(search.getSearchname()));
		return convertView;
	}

	private static class HolderView {
		TextView textView;
	}

	private class SearchOnclick implements View.OnClickListener {

		private String keyWord;

		public SearchOnclick(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		public void onClick(View v) {
			// The keyword goes into the query through the AskProductsBean constructor, and the
			// title is passed as an empty string.
			UIHelpUtil.goMedicineClassify(context, new AskProductsBean(keyWord), "");
		}
	}
}
