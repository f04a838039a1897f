/*
 * Shows the details of the pharmacy held by the application object: name, address, phone,
 * introduction, logo, up to two qualification images and up to three scene images. initLayout
 * looks up the views, and initData must run after it because it fills those views from the
 * PharmacyBean. initData also keeps both image lists in fields that onClick shares: tapping either
 * image row opens the photo browser with that row's full list, starting at the first image. If no
 * click can come before initData, the list passed is never the unset null field.
 */
package com.rensafen.sy.activity.detailed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.bean.PharmacyBean;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;

import java.util.List;

/**
 * 药店详情信息
 * 
 * @ClassName: DrugstoreDetailed
 * 
 */
public class DrugstoreDetailed extends BaseActivity {

	private TextView drugstoreName, drugstoreAddress, drugstorePhone,
			drugstoreIntroduction;
	private LinearLayout realLayout, aptitudeLayout;
	private ImageView drugstoreImage, aptitudeImage1, aptitudeImage2,
			realImage1, realImage2, realImage3;
	/**
	 * Kept whole so the browser gets every image, even those beyond the two or three slots shown
	 * on this page.
	 */
	private List<String> aptitudeImages, realImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drugstore_detailed);
	}

	@Override
	public void initLayout() {
		drugstoreName = (TextView) findViewById(R.id.drugstore_name);
		drugstoreAddress = (TextView) findViewById(R.id.drugstore_address);
		drugstorePhone = (TextView) findViewById(R.id.drugstore_phone);
		drugstoreIntroduction = (TextView) findViewById(R.id.drugstore_Introduction);
		realLayout = (LinearLayout) findViewById(R.id.real_layout);
		aptitudeLayout = (LinearLayout) findViewById(R.id.aptitude_layout);
		drugstoreImage = (ImageView) findViewById(R.id.drugstore_image);
		aptitudeImage1 = (ImageView) findViewById(R.id.aptitude_image1);
		aptitudeImage2 = (ImageView) findViewById(R.id.aptitude_image2);
		realImage1 = (ImageView) findViewById(R.id.real_image1);
		realImage2 = (ImageView) findViewById(R.id.real_image2);
		realImage3 = (ImageView) findViewById(R.id.real_image3);
	}

	@Override
	public void initListener() {
		realLayout.setOnClickListener(this);
		aptitudeLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		PharmacyBean pharmacyBean = mXShIApplication.getPharmacyBean();
		// With no bean, every view keeps its layout defaults and both lists stay null.
		if (pharmacyBean != null) {
			final String logoUrl = pharmacyBean.getLogoUrl();
			aptitudeImages = pharmacyBean.getQualificationImages();
			realImages = pharmacyBean.getSceneImages();
			// A null or empty field clears the text rather than leaving layout text behind; only
			// the introduction falls back to a fixed placeholder instead of blank.
			if (!TextUtils.isEmpty(pharmacyBean.getName())) {
				drugstoreName.setText(pharmacyBean.getName());
			} else {
				drugstoreName.setText("");
			}
			if (!TextUtils.isEmpty(pharmacyBean.getAddress())) {
				drugstoreAddress.setText(pharmacyBean.getAddress());
			} else {
				drugstoreAddress.setText("");
			}
			if (!TextUtils.isEmpty(pharmacyBean.getPhone())) {
				drugstorePhone.setText(pharmacyBean.getPhone());
			} else {
				drugstorePhone.setText("");
			}
			if (!TextUtils.isEmpty(pharmacyBean.getIntroduction())) {
				drugstoreIntroduction.setText(pharmacyBean.getIntroduction());
			} else {
				drugstoreIntroduction.setText("暂无介绍");
			}

			ImageUtil.displayShortImageNetWork(logoUrl, drugstoreImage);

			// The branch picks how many slots to fill. With three images, the first two show here
			// and all three reach the browser. With one image, slot two turns INVISIBLE and keeps
			// its space. With none or null, the whole row is hidden.
			if (aptitudeImages != null && aptitudeImages.size() > 1) {
				ImageUtil.displayShortImageNetWork(aptitudeImages.get(0),
						aptitudeImage1);
				ImageUtil.displayShortImageNetWork(aptitudeImages.get(1),
						aptitudeImage2);
			} else if (aptitudeImages != null && aptitudeImages.size() > 0) {
				ImageUtil.displayShortImageNetWork(aptitudeImages.get(0),
						aptitudeImage1);
				aptitudeImage2.setVisibility(View.INVISIBLE);
			} else {
				aptitudeLayout.setVisibility(View.INVISIBLE);
			}

			// Same pattern over three slots. For example, two scene images fill slots one and two,
			// and slot three turns INVISIBLE.
			if (realImages != null && realImages.size() > 2) {
				ImageUtil.displayShortImageNetWork(realImages.get(0),
						realImage1);
				ImageUtil
						.displayShortImageNetWork(realImages.get(1), realImage2);
				ImageUtil
						.displayShortImageNetWork(realImages.get(2), realImage3);
			} else if (realImages != null && realImages.size() > 1) {
				ImageUtil.displayShortImageNetWork(realImages.get(0),
						realImage1);
				ImageUtil
						.displayShortImageNetWork(realImages.get(1), realImage2);
				realImage3.setVisibility(View.INVISIBLE);
			} else if (realImages != null && realImages.size() > 0) {
				ImageUtil.displayShortImageNetWork(realImages.get(0),
						realImage1);
				realImage2.setVisibility(View.INVISIBLE);
				realImage3.setVisibility(View.INVISIBLE);
			} else {
				realLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,
			LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		// Relies on the head body's first child being a TextView.
		TextView bText = (TextView) headBody.getChildAt(0);
		bText.setText(getResources().getString(R.string.drugstore_message));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == realLayout) {
			UIHelpUtil.goPhotoBrowse(activity, realImages, 0);
		} else if (v == aptitudeLayout) {
			UIHelpUtil.goPhotoBrowse(activity, aptitudeImages, 0);
		}
	}

	@Override
	protected String getPagerName() {
		return "药店详情信息";
	}

}
