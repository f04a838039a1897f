/*
 * Shows each searched place as one text row. A newly inflated row stores its TextView as the view
 * tag, so a recycled row reads it back instead of searching the layout again.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensafen.bean.UserAddressBean;
import com.rensafen.sy.R;

import java.util.List;

/**
 * 选择小区列表: 每行显示一个搜索到的地点名称
 */
public class UserAddressAdapter extends XShBaseAdapter<UserAddressBean> {

	public UserAddressAdapter(Context context, List<UserAddressBean> mListData) {
		super(context, mListData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_item_user_set_address, null);
			title = (TextView) convertView.findViewById(R.id.public_text_name);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		// The title is read from the bean's POI item on every bind, because a reused row still
		// holds the text of an earlier position.
		title.setText(mListData.get(position).getPoiItem().getTitle());
		return convertView;
	}
}
