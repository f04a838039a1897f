/*
 * Lists the user's cart items and sends quantity changes and deletions to the server. A running
 * total is kept in the shared CartsBean and reported through the CountPrice callback. Each change
 * shows the host's progress bar and then calls the server. On success it adjusts the local list
 * and total, posts the remaining item count on EventBus, and starts a cart refetch. That refetch
 * only passes the server's tip to UpdataTip and hides the progress bar when it finishes. The
 * network callbacks use the progress bar, the CartsBean and the CountPrice listener, so clicks
 * depend on the five-argument constructor.
 */
package com.rensafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.bean.CartBean;
import com.rensafen.bean.CartsBean;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.NumberUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.loadView.XShProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户购物车
 */
public class CartAdapter extends XShBaseAdapter<CartBean> {
	/**
	 * Supplied by the host. It is shown when a request starts and hidden on failure, on an empty
	 * success, or when the follow-up cart refetch finishes.
	 */
	private XShProgressBar mXShProgressBar;
	private CountPrice mCountPrice;
	/**
	 * Holds originalAllPrice, the running total, which is updated locally after each change
	 * instead of being reloaded.
	 */
	private CartsBean cartsBean;
	/**
	 * Collects the selection layout of every inflated row so setRelativeView can show or hide them
	 * all. It grows only when a new row view is inflated.
	 */
	private List<RelativeLayout> selectLayout;
	private UpdataTip mUpdataTip;

	public CartAdapter(Context context, List<CartBean> mListData) {
		super(context, mListData);
		selectLayout = new ArrayList<RelativeLayout>();
	}

	public CartAdapter(Context context, CartsBean cartsBean,XShProgressBar progressBar,CountPrice mCountPrice,UpdataTip mUpdataTip) {
		// Starts with no rows; items arrive later through updataCarts.
		super(context, null);
		this.mXShProgressBar = progressBar;
		this.cartsBean = cartsBean;
		this.mCountPrice = mCountPrice;
		this.mUpdataTip=mUpdataTip;
		if (selectLayout == null)
			selectLayout = new ArrayList<RelativeLayout>();
	}

	public void updataCarts(CartsBean cartsBean){
		this.cartsBean=cartsBean;
		// With no cart or no CountPrice listener, the list is cleared. If a listener exists, it is
		// told "0" with isShow false.
		if (cartsBean == null||mCountPrice==null){
			if (mCountPrice != null)
				mCountPrice.setPrice("0",false);
			setmListData(null);
			return;
		}
		setmListData(cartsBean.getCartItems());
		// The total is formatted by NumberUtil.scoreFormat before being passed on with isShow
		// true.
		mCountPrice.setPrice(NumberUtil.scoreFormat(cartsBean.getOriginalAllPrice()),true);

	}

	/**
	 * Does nothing before any row has been inflated. Rows inflated later are not affected until
	 * the next call.
	 */
	public void setRelativeView(boolean isViewState) {
		if (selectLayout == null || selectLayout.size() == 0)
			return;
		for (RelativeLayout mRelativeLayout : selectLayout) {
			if (isViewState) {
				mRelativeLayout.setVisibility(View.VISIBLE);
			} else {
				mRelativeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_cat, null);
			viewHolder.medicineSelect = (ImageView) convertView.findViewById(R.id.medicine_select);
			viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.medicine_select_layout);
			viewHolder.medicineImage = (ImageView) convertView.findViewById(R.id.medicine_image);
			viewHolder.medicineName = (TextView) convertView.findViewById(R.id.medicine_name);
			viewHolder.medicineSeller = (TextView) convertView.findViewById(R.id.medicine_seller);
			viewHolder.medicineState = (TextView) convertView.findViewById(R.id.medicine_state);
			viewHolder.medicinePrice = (TextView) convertView.findViewById(R.id.medicine_price);
			viewHolder.medicineNumber = (TextView) convertView.findViewById(R.id.number);
			viewHolder.add = (Button) convertView.findViewById(R.id.add);
			viewHolder.decrease = (Button) convertView.findViewById(R.id.decrease);
			// A freshly inflated layout is a new object, so this adds one entry per inflated row.
			if (!selectLayout.contains(viewHolder.selectLayout)) {
				selectLayout.add(viewHolder.selectLayout);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CartBean mCartBean = mListData.get(position);
		viewHolder.medicineName.setText(mCartBean.getName());
		// The seller shown on every row is the app's current pharmacy, not a per-item value.
		viewHolder.medicineSeller.setText(IApplication.getIApplication().getPharmacyBean().getName());
		viewHolder.medicineState.setText(mCartBean.getSpecification());
		viewHolder.medicinePrice.setText("￥  " + NumberUtil.scoreFormat(mCartBean.getPrice()));
		ImageUtil.displayShortImageNetWork(mCartBean.getImage(), viewHolder.medicineImage);
		viewHolder.medicineNumber.setText("" + mCartBean.getCount());
		// Listeners are rebuilt on each bind so a recycled row acts on its current item and its
		// own count view.
		viewHolder.add.setOnClickListener(new PriceChange(true, mCartBean, viewHolder.medicineNumber));
		viewHolder.decrease.setOnClickListener(new PriceChange(false, mCartBean, viewHolder.medicineNumber));
		// The select image acts as the delete button for the row.
		viewHolder.medicineSelect.setOnClickListener(new DeleteCart(mCartBean));
		return convertView;
	}

	private static class ViewHolder {
		ImageView medicineSelect;
		RelativeLayout selectLayout;
		ImageView medicineImage;
		TextView medicineName;
		TextView medicineSeller;
		TextView medicineState;
		TextView medicinePrice;
		TextView medicineNumber;
		Button add;
		Button decrease;
	}

	/**
	 * Deletes one item by its item uid, but only after the user confirms in a dialog.
	 */
	private class DeleteCart implements View.OnClickListener {
		private CartBean mCartBean;

		public DeleteCart(CartBean mCartBean) {
			this.mCartBean = mCartBean;
		}

		@Override
		public void onClick(View v) {
			UIHelpUtil.goDialog(context,"确定删除此项物品吗？","确定","取消",new UIHelpUtil.DialogCallBack() {

				@Override
				public void onYse() {
					httpDeleteCartitem(mCartBean);
				}

				@Override
				public void onNo() {}
			});

		}
	}

	/**
	 * Sends a change of +1 or -1 for one product to the server. Lowering a count of 1 asks for
	 * confirmation first, because a count of 0 removes the item.
	 */
	private class PriceChange implements View.OnClickListener {

		private boolean addOrDerease;
		private TextView medicineNumber;
		private CartBean mCartBean;

		public PriceChange(boolean addOrDerease, CartBean mCartBean, TextView medicineNumber) {
			this.addOrDerease = addOrDerease;
			this.mCartBean = mCartBean;
			this.medicineNumber = medicineNumber;
		}

		@Override
		public void onClick(View v) {
			if (addOrDerease){
				httpSetCartItem(mCartBean,medicineNumber,1);
			} else {
				if (mCartBean.getCount() == 1){
					UIHelpUtil.goDialog(context,"确定删除此项物品吗？","确定","取消",new UIHelpUtil.DialogCallBack() {

						@Override
						public void onYse() {
							httpSetCartItem(mCartBean,medicineNumber,-1);
						}

						@Override
						public void onNo() {}
					});
				}else{
					httpSetCartItem(mCartBean,medicineNumber,-1);
				}
			}
		}

	}

	/**
	 * The server returns the item's new count. The total changes by (new count − old count) × unit
	 * price. Example: total 100, price 12.5, old count 2, new count 3 gives 100 + 1 × 12.5 =
	 * 112.5.
	 */
	private void httpSetCartItem(final CartBean mCartBean,final TextView medicineNumber,int count){
		HttpRequestData.httpSetCartItem(mCartBean.getProductUid(), count, new HttpDataCallBack<CartBean>() {

			@Override
			public void onStart() {
				mXShProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				ToastUtil.showText(strMsg);
				mXShProgressBar.setVisibility(View.GONE);
			}
			@Override
			public CartBean onSuccess(int arg0, CartBean mCartBeanData) {
				if (mCartBeanData == null||mCountPrice==null){
					mXShProgressBar.setVisibility(View.GONE);
					return null;
				}
				// Started before the local update. Its onFinish hides the progress bar and its
				// result only refreshes the tip.
				httpGetCartItems();
				int countBean = mCartBeanData.getCount();
				int count = mCartBean.getCount();
				int countCalculate = countBean - count;
				float originalAllPrice=cartsBean.getOriginalAllPrice();
				float price = mCartBean.getPrice();
				float addPrice=countCalculate*price;
				float allPrice=originalAllPrice+addPrice;
				// A count of 0 or less means the server removed the item. Example: old count 1,
				// new count 0 subtracts one unit price from the total.
				if(countBean<=0){
					cartsBean.setOriginalAllPrice(allPrice);
					mListData.remove(mCartBean);
					// Listeners receive the number of distinct items left, not the total quantity.
					EventBus.getDefault().post(new CartCountBus(mListData.size()));
					// When the cart is empty, the total is reported with isShow false so the host
					// can hide it.
					if(mListData.size()==0){
						mCountPrice.setPrice(NumberUtil.scoreFormat(allPrice), false);
					}else{
						mCountPrice.setPrice(NumberUtil.scoreFormat(allPrice), true);
					}
					notifyDataSetChanged();
				}else {
					// An unchanged count means the server refused the change. The message is the
					// stock limit for normal items and the purchase limit for activity items, e.g.
					// "此商品只有5件库存". The total is left as it was.
					if (count == countBean){
						if(TextUtils.isEmpty(mCartBean.getActivityImage())){
							ToastUtil.showText("此商品只有"+count+"件库存");
						}else{
							ToastUtil.showText("活动药品只限购"+count+"件");
						}
					}else {
						// The total, the item's count, its count view and its line price are all
						// updated from the server's answer.
						mCountPrice.setPrice(NumberUtil.scoreFormat(allPrice), true);
						cartsBean.setOriginalAllPrice(allPrice);
						mCartBean.setCount(countBean);
						medicineNumber.setText(""+countBean);
						mCartBean.setCountPrice(mCartBeanData.getCountPrice());
					}
				}
				return null;
			}
		});
	}
	/**
	 * 根据UID删除物品
	 */
	private void httpDeleteCartitem(final CartBean mCartBean){
		// On success, the item's line price (countPrice) is subtracted from the total before the
		// item is removed from the list.
		HttpRequestData.httpDeleteCartitem(mCartBean.getItemUid(), new HttpDataCallBack<String>() {

			@Override
			public void onStart() {
				mXShProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				mXShProgressBar.setVisibility(View.GONE);
				ToastUtil.showText(strMsg);
			}
			@Override
			public String onSuccess(int statusCode, String responseBody) {
				httpGetCartItems();
				float originalAllPrice=cartsBean.getOriginalAllPrice();
				float countPrice=mCartBean.getCountPrice();
				float allPrice=originalAllPrice-countPrice;
				cartsBean.setOriginalAllPrice(allPrice);
				mListData.remove(mCartBean);
				// Listeners receive the number of distinct items left in the list.
				EventBus.getDefault().post(new CartCountBus(mListData.size()));
				if(mListData.size()==0){
					mCountPrice.setPrice(NumberUtil.scoreFormat(allPrice), false);
				}else{
					mCountPrice.setPrice(NumberUtil.scoreFormat(allPrice), true);
				}
				notifyDataSetChanged();
				ToastUtil.showText("删除成功!");
				return null;
			}
		});
	}

	// 获取用户购物车的主数据
	private void httpGetCartItems() {
		// The refetched cart is used only for its tip. The rows and the total stay as computed
		// locally.
		HttpRequestData.httpGetCartItems(new HttpDataCallBack<CartsBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				mXShProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
			}

			@Override
			public CartsBean onSuccess(int statusCode, CartsBean cartsBean) {
				// The parameter hides the cartsBean field, which this refetch leaves unchanged.
				if (cartsBean != null && mUpdataTip!=null) {
					mUpdataTip.setTip(cartsBean.getTip());
				}
				return null;
			}
		});
	}
	
	/**
	 * Receives the formatted total and whether it should be shown (false when the cart is empty or
	 * missing).
	 */
	public interface CountPrice {
		void setPrice(String price, boolean isShow);
	}

	/**
	 * Receives the tip text from each cart refetch.
	 */
	public interface UpdataTip{
		void setTip(String tip);
	}
}
