/*
 * Starts the app's screens and shows its confirm dialogs from any caller that holds a Context.
 * Each navigation method builds an explicit Intent for one activity class, attaches its arguments
 * as extras under fixed string keys, and starts it. Two of them start for a result, so the answer
 * comes back to the calling Activity. The dialog methods build an AlertDialog or a DialogNoBox and
 * report button choices through DialogCallBack. The extra keys are plain strings, so a key renamed
 * here must also be renamed wherever that extra is read.
 */
package com.rensafen.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.CartsBean;
import com.rensafen.bean.OrderBean;
import com.rensafen.bean.RegisterBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.activity.about.Products;
import com.rensafen.sy.activity.about.WebViewActivity;
import com.rensafen.sy.activity.cart.Carts;
import com.rensafen.sy.activity.cart.MyOrders;
import com.rensafen.sy.activity.cart.OrderConfirm;
import com.rensafen.sy.activity.cart.OrderDetailed;
import com.rensafen.sy.activity.classify.MedicineClassify;
import com.rensafen.sy.activity.detailed.DrugstoreDetailed;
import com.rensafen.sy.activity.detailed.ProductDetailed;
import com.rensafen.sy.activity.help.PhotoBrowse;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.search.MedicineSearch;
import com.rensafen.sy.activity.user.Account;
import com.rensafen.sy.activity.user.Login;
import com.rensafen.sy.activity.user.MyCollect;
import com.rensafen.sy.activity.user.QuickSignIn;
import com.rensafen.sy.activity.user.Set;
import com.rensafen.sy.activity.user.SetLocalAddress;
import com.rensafen.sy.activity.user.SetPassWord;
import com.rensafen.sy.activity.user.SetReceivingInfo;
import com.rensafen.sy.activity.user.SignIn;
import com.rensafen.sy.activity.user.UpdataPassWord;
import com.rensafen.view.dialog.DialogNoBox;

import java.io.Serializable;
import java.util.List;

public class UIHelpUtil {

	/**
	 * Receives the choice from the two-button goDialog variants: onYse for the positive button and
	 * onNo for the negative one. Neither runs when the dialog is cancelled without a button press,
	 * because no cancel listener is set.
	 */
	public interface DialogCallBack {
		
		public void onYse();

		public void onNo();
	}
	
	/**
	 * The enum goes in as a Serializable extra under "UserLoginState". No FLAG_ACTIVITY_NEW_TASK
	 * is added here or in the other plain starts, so callers are expected to pass an Activity
	 * context.
	 */
	public static void goLoginActivity(Context context,EnumConst.UserLoginState lState) {
		Intent intent = new Intent(context, Login.class);
		intent.putExtra("UserLoginState", lState);
		context.startActivity(intent);
	}
	
	public static void goSignInActivity(Context context) {
		Intent intent = new Intent(context, SignIn.class);
		context.startActivity(intent);
	}
	
	public static void goUpdataPassWord(Context context,EnumConst.PassWordState mPassWordState) {
		Intent intent = new Intent(context, UpdataPassWord.class);
		intent.putExtra("PassWordState", mPassWordState);
		context.startActivity(intent);
	}
	
	public static void goQuickSignInActivity(Context context) {
		Intent intent = new Intent(context, QuickSignIn.class);
		context.startActivity(intent);
	}
	
	public static void goSetPassWordActivity(Context context,RegisterBean registerBean) {
		Intent intent = new Intent(context, SetPassWord.class);
		intent.putExtra("RegisterBean", registerBean);
		context.startActivity(intent);
	}
	
	public static void goHomeActivity(Context context) {
		Intent intent = new Intent(context, Home.class);
		context.startActivity(intent);
	}
	
	public static void goMedicineSearchActivity(Context context) {
		Intent intent = new Intent(context, MedicineSearch.class);
		context.startActivity(intent);
	}
	
	/**
	 * Starts for a result: the answer reaches activity.onActivityResult with the same requestCode.
	 * defaultAddress travels as a String extra and may be null.
	 */
	public static void goSetLocalAddress(Activity activity,String defaultAddress,int requestCode) {
		Intent intent = new Intent(activity, SetLocalAddress.class);
		intent.putExtra("defaultAddress", defaultAddress);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void goSetReceivingInfo(Context context) {
		Intent intent = new Intent(context, SetReceivingInfo.class);
		context.startActivity(intent);
	}
	
	public static void goDrugstoreDetailed(Context context) {
		Intent intent = new Intent(context, DrugstoreDetailed.class);
		context.startActivity(intent);
	}
	
	/**
	 * Stored as an int extra, so it must be read with getIntExtra; reading it as another type
	 * returns the default value instead.
	 */
	public static void goProductDetailed(Context context,int  productUid) {
		Intent intent = new Intent(context, ProductDetailed.class);
		intent.putExtra("productUid", productUid);
		context.startActivity(intent);
	}
	
	public static void goMyCollect(Context context,AskProductsBean askBean) {
		Intent intent = new Intent(context, MyCollect.class);
		intent.putExtra("AskProductsBean", askBean);
		context.startActivity(intent);
	}
	
	public static void goAccount(Context context) {
		Intent intent = new Intent(context, Account.class);
		context.startActivity(intent);
	}
	
	/**
	 * Sends two extras together, the query bean and the category name, so both keys must be read
	 * on the other side.
	 */
	public static void goMedicineClassify(Context context,AskProductsBean askBean,String categoryName) {
		Intent intent = new Intent(context, MedicineClassify.class);
		intent.putExtra("AskProductsBean", askBean);
		intent.putExtra("categoryName", categoryName);
		context.startActivity(intent);
	}
	
	public static void goSet(Context context) {
		Intent intent = new Intent(context, Set.class);
		context.startActivity(intent);
	}
	
	public static void goProducts(Context context) {
		Intent intent = new Intent(context, Products.class);
		context.startActivity(intent);
	}
	
	/**
	 * The cast makes the list go in as a Serializable extra. It throws ClassCastException if the
	 * list implementation is not Serializable (ArrayList is). startPage is passed as an int beside
	 * it.
	 */
	public static void goPhotoBrowse(Context context,List<String> images,int startPage) {
		Intent intent = new Intent(context, PhotoBrowse.class);
		intent.putExtra("PhotoBrowse", (Serializable) images);
		intent.putExtra("startPage", startPage);
		context.startActivity(intent);
	}
	
	/**
	 * Always uses request code 0, so the calling Activity's onActivityResult sees requestCode 0
	 * from the cart. Any other request from that Activity that also uses 0 can't be told apart by
	 * its code.
	 */
	public static void goCarts(Activity context,int ProductId) {
		Intent intent = new Intent(context, Carts.class);
		intent.putExtra("ProductId", ProductId);
		context.startActivityForResult(intent, 0);
	}
	
	public static void goOrderConfirm(Context context,CartsBean cartsBean) {
		Intent intent = new Intent(context, OrderConfirm.class);
		intent.putExtra("CartsBean",cartsBean);
		context.startActivity(intent);
	}
	
	public static void goMyOrders(Context context) {
		Intent intent = new Intent(context, MyOrders.class);
		context.startActivity(intent);
	}
	
	public static void goOrderDetailed(Context context,OrderBean mOrderBean) {
		Intent intent = new Intent(context, OrderDetailed.class);
		intent.putExtra("OrderBean",mOrderBean);
		context.startActivity(intent);
	}
	
	public static void goWebViewActivity(Context context,EnumConst.AgreemenType mAgreemenType) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("AgreemenType", mAgreemenType);
		context.startActivity(intent);
	}
	
	/**
	 * Shows a titled, message-less two-button dialog at once and returns it, so the caller can
	 * dismiss it or attach listeners later.
	 */
	@SuppressLint("NewApi")
	public static Dialog goDialog(Context context, String title, String btn_yes,
			String btn_no, final DialogCallBack back) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setPositiveButton(btn_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback runs before dismiss, so it still sees the dialog open. back
						// must be non-null, or a button click throws.
						if (dialog != null) {
							back.onYse();
							dialog.dismiss();
						}
					}
				}).setNegativeButton(btn_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							back.onNo();
							dialog.dismiss();
						}
					}
				}).create();
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Same as the overload above but with a message line, and nothing is returned, so the caller
	 * can't close this dialog in code.
	 */
	@SuppressLint("NewApi")
	public static void goDialog(Context context, String title, String message,
			String btn_yes, String btn_no, final DialogCallBack back) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(btn_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							back.onYse();
							dialog.dismiss();
						}
					}
				}).setNegativeButton(btn_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							back.onNo();
							dialog.dismiss();
						}
					}
				}).create();
		alertDialog.show();
		// getButton is only reliable after show(), which is why the 18-unit text size is applied
		// after the dialog is displayed.
		Button bt = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		bt.setTextSize(18);
		Button bt0 =alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);  
		bt0.setTextSize(18);  
	}

	/**
	 * Wraps a caller-built view with no title or buttons and shows it immediately; all interaction
	 * lives inside that view.
	 */
	@SuppressLint("NewApi")
	public static Dialog goDialogView(Context context,View view) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).create();
		alertDialog.show();
		return alertDialog;
	}
	
	/**
	 * Unlike the overload above, this builds a themed DialogNoBox and does not show it, so the
	 * caller must call show() on the result.
	 */
	@SuppressLint("NewApi")
	public static Dialog goDialogView(Context context,View view,int theme) {
		DialogNoBox alertDialog = new DialogNoBox(context,theme);
		alertDialog.setContentView(view);
		return alertDialog;
	}
	
}
