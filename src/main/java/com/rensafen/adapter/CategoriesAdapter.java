/*
 * Shows product categories as rows with a name, description and icon. Tapping a row opens the
 * product classification screen. That screen is queried by the category's uid and titled with the
 * category's name. Rows are recycled through a holder kept in the view tag.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.CategoriesBean;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.UIHelpUtil;

import java.util.List;

/**
 * 主Frgament药品分类
 */
public class CategoriesAdapter extends XShBaseAdapter<CategoriesBean> {
	public CategoriesAdapter(Context context, List<CategoriesBean> mListData) {
		super(context, mListData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_homepage, null);
			viewHolder.medicineName = (TextView) convertView.findViewById(R.id.medicine_name);
			viewHolder.medicineItemName = (TextView) convertView.findViewById(R.id.medicine_itemName);
			viewHolder.medicineImage = (ImageView) convertView.findViewById(R.id.medicine_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CategoriesBean categories =mListData.get(position);
		viewHolder.medicineName.setText(categories.getName());
		viewHolder.medicineItemName.setText(categories.getDescription());
		ImageUtil.displayShortImageNetWork(categories.getIconUrl(), viewHolder.medicineImage,true);
		// The click listener is replaced on every bind, so a recycled row opens the category it
		// currently shows.
		convertView.setOnClickListener(new Onclick(categories));
		return convertView;
	}

	/**
	 * Captures one category and turns a tap into a product query for it.
	 */
	class Onclick implements View.OnClickListener {
		private CategoriesBean categorieBean;

		public Onclick(CategoriesBean categorieBean) {
			this.categorieBean = categorieBean;
		}

		@Override
		public void onClick(View v) {
			// Only the category uid is set on the query, so the listing is filtered by category
			// alone.
			AskProductsBean askBean = new AskProductsBean();
			askBean.setCategoryUid(categorieBean.getUid());
			UIHelpUtil.goMedicineClassify(context, askBean,categorieBean.getName());
		}
	}
	
	private static class ViewHolder {
		ImageView medicineImage;
		TextView medicineName;
		TextView medicineItemName;
	}
}
