/*
 * Edits the delivery details (community address, recipient name and phone) and saves them to the
 * single stored User row. When no user is stored yet, it first verifies the phone by SMS code and
 * quick sign-in. initContent inflates the code dialog whose buttons initListener wires up, so it
 * must run first. A location fix requested in initData is cached on the application object and
 * reused by the locate toggle. Picking a different area in the popup rewrites global area state,
 * posts tab refresh events and returns home.
 */
package com.rensafen.sy.activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.rensafen.adapter.PopupWindowAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.base.IApplication;
import com.rensafen.bean.ParameterBean;
import com.rensafen.bean.RegisterBean;
import com.rensafen.bean.StoreBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.CountDownUtils;
import com.rensafen.util.DBUtil;
import com.rensafen.util.StringUtil;
import com.rensafen.util.TextUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.util.asksystem.SmsContent;
import com.rensafen.util.map.MapUtil;
import com.rensafen.util.map.XShAMapLocation;
import com.rensafen.view.XShPopupWindow;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Class: SetReceivingInfo
 * Description: 设置收货人信息
 */
public class SetReceivingInfo extends BaseActivity {

	private RelativeLayout userLocationLayout;
	private TextView userLocationText;

	private EditText userHouse;// 收货区域

	private EditText userArea;// 小区
	private EditText userName;// 收货人信息
	private EditText userPhone;// 收货电话
	
	/**
	 * Its tag holds 0 or 1: 1 when the address was filled from the stored user or the locate
	 * toggle and the cancel drawable shows, 0 once cleared. setUserGpsLocation reads and flips it.
	 */
	private Button userLocation;

	private Button codeBut;// 获取验证码
	private Button codeYes;// 验证码
	private Button codeNo;// 取消

	private EditText codeEdit;

	private TextView codeMessageText;// 短信提示

	/**
	 * Built on the first complete tap that finds no stored user, then shown again on later taps
	 * instead of being rebuilt.
	 */
	private Dialog dialog;

	private LinearLayout dialogLayout;// 验证框布局

	/**
	 * Lives from initContent to onDestroy and holds codeEdit, so a change in the SMS provider can
	 * reach the code field.
	 */
	private SmsContent content;


	/**
	 * True from the moment a code is requested until the 60-second countdown ends. While true,
	 * reopening the dialog does not request another code.
	 */
	private boolean isGetCode;

	/**
	 * Created lazily by openPopupWindow on the first tap with two or more areas, then reused.
	 */
	private XShPopupWindow mXShPopupWindow;//PopupWindows
	private CustomListView pupowListView;
	private PopupWindowAdapter mPopupWindowAdapter;
	private List<StoreBean> pupowListData;// PopupWindow带值集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resize mode keeps the form above the soft keyboard, and the hidden state keeps the
		// keyboard closed on entry. Both are set before the layout is attached.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_receiving_info);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initContent(LayoutInflater mLayoutInflater) {
		super.initContent(mLayoutInflater);
		// 加载短信验证框布局
		dialogLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_user_code, null);
		codeEdit = (EditText) dialogLayout.findViewById(R.id.user_login_fvc_code_edit);
		codeMessageText = (TextView) dialogLayout.findViewById(R.id.user_code_text);
		codeBut = (Button) dialogLayout.findViewById(R.id.vfc_code);

		codeYes = (Button) dialogLayout.findViewById(R.id.user_code_yes);
		codeNo = (Button) dialogLayout.findViewById(R.id.user_code_no);

		// 注册短信变化监听
		content = new SmsContent(new Handler(), this, codeEdit);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	@Override
	public void initLayout() {
		userHouse = (EditText) findViewById(R.id.user_house);

		userArea = (EditText) findViewById(R.id.user_area);
		userName = (EditText) findViewById(R.id.user_name);
		userPhone = (EditText) findViewById(R.id.user_phone);
		
		userLocation = (Button) findViewById(R.id.user_location);

		userLocationLayout = (RelativeLayout) findViewById(R.id.user_location_layout);
		userLocationText = (TextView) findViewById(R.id.user_location_text);

	}

	@Override
	public void initListener() {
		userHouse.setOnClickListener(this);
		userArea.setOnClickListener(this);

		codeBut.setOnClickListener(this);
		codeYes.setOnClickListener(this);
		codeNo.setOnClickListener(this);

		userLocationText.setOnClickListener(this);

	}

	@Override
	public void initData() {

		userHouse.setText("你当前所在的区域:" + mXShIApplication.getAreaName());

		// Starts at 0; a stored address below switches it to 1, so the first toggle tap clears the
		// field instead of locating.
		userLocation.setTag(0);
		// The locate row stays in its layout state unless the application's area state flag is
		// set.
		if (mXShIApplication.isAreaState()) {
			userLocationLayout.setVisibility(View.VISIBLE);
		}

		// 初始化最近收货人信息
		List<User> users = mXShIApplication.getListDBUser();
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			if (!TextUtils.isEmpty(user.getQuarters())) {//小区地址
				userArea.setText(user.getQuarters());
				userLocation.setTag(1);
				userLocation.setBackgroundResource(R.drawable.location_cancel);
			}
			if (!TextUtils.isEmpty(user.getName())) {//收货人
				userName.setText(user.getName());
			}
			// The stored phone wins. The username is the fallback, and sign-in writes the phone
			// number there too.
			if(!TextUtils.isEmpty(user.getPhone())){//手机号码
				userPhone.setText(user.getPhone());
			}else if(!TextUtils.isEmpty(user.getUsername())){//手机号码
				userPhone.setText(user.getUsername());
			}
		}

		// 定位
		MapUtil.openGpsLocation(activity, new XShAMapLocation.CallBackAMapLocation() {
			@Override
			public void getAMapLocation(AMapLocation mAMapLocation) {
				if (mAMapLocation != null) {
					// 关闭地图定位 减少定位时间，减少手机耗电量
					MapUtil.stopGpsLocation();

					// Keeps only the street text before the first 靠近 marker, e.g. "X靠近Y" becomes
					// "X".
					String userStreet = StringUtil.getStringSplits(
							mAMapLocation.getStreet(), "靠近")[0];

					String locationName ;
					// 获取定位
					locationName = userStreet;

					mXShIApplication.setUserLocation(locationName);
				}

			}
		}, 12000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解注册监听内容
		if (content != null) {
			// Nulling the field after unregistering makes any later pass through this block a
			// no-op.
			getContentResolver().unregisterContentObserver(content);
			content = null;
		}
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,
			LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView bodyText = (TextView) headBody.getChildAt(0);
		bodyText.setText(getResources().getString(
				R.string.user_set_receiving_inifo_head));
		TextView footText = (TextView) headFoot.getChildAt(0);
		footText.setVisibility(View.VISIBLE);
		footText.setText(getResources().getString(R.string.public_complete));
		// Complete action: nothing happens when onCheckouts fails. With a stored user the edits go
		// straight into that row. Without one, the code dialog opens and a code is sent.
		headFoot.setOnItemClick(headFoot.getId(),
				new XShRelativeLayout.OnItemClick() {
					@Override
					public void onClick(int position, View view) {
						if (onCheckouts()) {

							List<User> users = mXShIApplication.getListDBUser();
							if (users != null && users.size() > 0) {
								User user = users.get(0);
								user.setQuarters(userArea.getText().toString() + "");
								user.setName(userName.getText()
										.toString() + "");
								user.setPhone(userPhone.getText().toString() + "");
								
								DBUtil.userDao.update(user);
								ToastUtil.showText("修改成功！");
								finish();
								
							}else{
								// First tap builds the dialog and goes on to send a code. Later
								// taps show it again and return early while the previous countdown
								// runs, so no second code is sent.
								if (dialog == null) {
									dialog = UIHelpUtil.goDialogView(activity, dialogLayout);
									dialog.setCanceledOnTouchOutside(false);
								} else {
									dialog.show();
									if (isGetCode) {
										return;
									}
								}

								// 提示信息
								String phone = userPhone.getText().toString();
								// The prompt is the left string resource, then the phone as typed,
								// then the right string resource.
								codeMessageText.setText(getResources().getString(
										R.string.user_code_message_left)
										+ phone
										+ getResources().getString(
												R.string.user_code_message_right));

								// The code goes to the phone currently in the field, which
								// onCheckouts has just accepted as a mobile number.
								codeTime(codeBut, phone);

							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == userHouse) {
			openPopupWindow(userHouse);
		} else if (v == userArea) {// 选择小区, 结果回到 onActivityResult
			// Opens the address picker with request code 1 and the current text; the chosen name
			// returns through onActivityResult.
			UIHelpUtil.goSetLocalAddress(activity, userArea.getText().toString(), 1);
		} else if (v == codeBut) {// 获取验证码

			// Requests a code for the phone as typed now. codeTime removes this listener until the
			// countdown ends, so repeat taps are ignored.
			String phone = userPhone.getText().toString();
			codeTime(codeBut, phone);

		} else if (v == codeYes) {// 点击事件
			String code = codeEdit.getText().toString();

			if (TextUtils.isEmpty(code)) {
				ToastUtil.showText("验证码输入有误！");
			} else {// 验证通过

				String phoneStr = userPhone.getText().toString();
				// Only the phone passes through AECUtil.encryp; the code is sent as typed and
				// checked by the quick sign-in request.
				phoneStr = AECUtil.encryp(phoneStr);

				quickSignIn(new RegisterBean(phoneStr, null, code, null, null,
						null));
				// Dismissed as soon as the request is issued, before any response. A failure only
				// shows a toast, and the dialog must be reopened through complete.
				dialog.dismiss();
			}

		} else if (v == codeNo) {
			dialog.dismiss();
		} else if (v == userLocationText) {
			setUserGpsLocation(userLocation, userArea);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches goSetLocalAddress in onClick. resultCode is not checked, so any
		// returned Intent sets the field to its addressName extra.
		if (data != null && requestCode == 1) {
			userArea.setText(data.getStringExtra("addressName"));
		}
	}

	/**
	 * 验证数据
	 */
	private boolean onCheckouts() {
		// Checks run in order and stop at the first failure with its toast. For example, with
		// address and name both empty, only the address message shows. Returns true only when all
		// four pass.
		if (TextUtils.isEmpty(userArea.getText().toString())) {
			ToastUtil.showText("请输入小区地址");
		} else if (TextUtils.isEmpty(userName.getText().toString())) {
			ToastUtil.showText("请输入收货人姓名");
		} else if (TextUtils.isEmpty(userPhone.getText().toString())) {
			ToastUtil.showText("请输入收货人手机号");
		} else if (!Util.isMobileNum(userPhone.getText().toString()))// 验证手机号码
		{
			ToastUtil.showText("请输入正确手机号");
		} else {
			return true;
		}

		return false;
	}

	/**
	 * 验证码倒计时
	 */
	private void codeTime(Button bt, String phone) {
		// 发送数据 （发送验证码到该手机号）
		ToastUtil.showText("验证码已发送!");

		// The code is requested at once, and the toast appears before the request result is known.
		getfvcCode(phone, EnumConst.CodeType.signIn.getCode());

		// Removing the listener disables taps for the whole countdown; onFinish puts this activity
		// back as the listener.
		bt.setOnClickListener(null);

		isGetCode = true;

		// 60 * 1000 = 60000 ms in total with a tick every 1000 ms. onTick writes the remaining
		// seconds into the button label.
		CountDownUtils countTimer = new CountDownUtils(60 * 1000, 1000,
				new CountDownUtils.CountDownTimerCallBack() {
					@Override
					public void onTick(long seconds) {
						bt.setText("(" + seconds + ")秒后重发");
					}

					@Override
					public void onFinish() {
						// 结束一分钟
						codeEdit.setText("");
						isGetCode = false;
						bt.setText("获取验证码");
						bt.setOnClickListener(SetReceivingInfo.this);
					}
				});
		countTimer.start();
	}

	/**
	 * 获取验证码
	 */
	private void getfvcCode(String phoneName, int category) {
		// The phone passes through AECUtil.encryp before sending. The success body is ignored, and
		// only a failure surfaces, as a toast of the response body.
		HttpRequestData.httpGetfvcCode(AECUtil.encryp(phoneName), category,
				new HttpDataCallBack<String>() {
					@Override
					public String onSuccess(int statusCode, String responseBody) {
						return null;
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String responseBody) {
						ToastUtil.showText(responseBody);
					}
				});
	}

	/**
	 * 快速登录
	 */

	private void quickSignIn(RegisterBean registerBean) {
		// On success the stored user is replaced by one built from the form fields, and the screen
		// closes. The progress bar shows between onStart and onFinish.
		HttpRequestData.httpQuickSignin(registerBean,
				new HttpDataCallBack<ParameterBean>() {
					@Override
					public ParameterBean onSuccess(int statusCode,
							ParameterBean responseBody) {

						// A null body stores nothing and leaves the screen open.
						if (responseBody != null) {
							mXShIApplication.setIsMembered(responseBody
									.getIsMembered());

							// 注册成功

							User user = new User();
							// A fixed id of 1, with deleteAll before insert, leaves exactly one
							// row: the one initData reads back.
							user.setId(1L);
							user.setCode(registerBean.getCode());

							// The verified phone fills both username and phone, matching the
							// fallback order in initData.
							user.setUsername(userPhone.getText().toString() + "");
							user.setPhone(userPhone.getText().toString() + "");
							user.setQuarters(userArea.getText().toString() + "");
							user.setName(userName.getText().toString() + "");

							// The nickname field holds the server's uid.
							user.setNickname(responseBody.getUid());

							DBUtil.userDao.deleteAll();
							DBUtil.userDao.insert(user);

							// 通知购物车数量更新
							
							EventBus.getDefault().post(
									new CartCountBus(responseBody
											.getStoreCartItemsCount()));

							finish();
						}
						return null;
					}

					@Override
					public void onStart() {
						mXShProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						mXShProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, String responseBody) {
						ToastUtil.showText(responseBody);
					}
				});
	}

	/**
	 * 筛选栏
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	private void openPopupWindow(View v) {
		// Re-read from the application on every tap. The adapter receives the list only when the
		// popup is first built.
		pupowListData = mXShIApplication.getStoreBeans();

		// A null or empty list shows a toast. One area shows an informational dialog whose buttons
		// do nothing. Two or more open the popup.
		if (pupowListData != null && pupowListData.size() != 0) {

			if (pupowListData.size() == 1) {
				String message = "目前只开放"+ pupowListData.get(0).getAreaName()+ "一个区域";
				String title = "查看区域";
				UIHelpUtil.goDialog(activity, title, message, "确定", "取消",
						new UIHelpUtil.DialogCallBack() {
							@Override
							public void onYse() {
							}
							@Override
							public void onNo() {
							}
						});
				return;
			}

			if (mXShPopupWindow == null) {
				ViewGroup viewGoup = (ViewGroup) LayoutInflater.from(activity)
						.inflate(R.layout.poupwindow_home_select_area, null,
								true);
				pupowListView = (CustomListView) viewGoup
						.findViewById(R.id.xsh_ListView);
				// The popup layout's public_view is hidden on this screen.
				viewGoup.findViewById(R.id.public_view).setVisibility(View.GONE);

				mPopupWindowAdapter = new PopupWindowAdapter(activity,
						pupowListData, new PopupWindowAdapter.ChangeStoreCallBack() {
							@Override
							public void setStore(StoreBean storeBean) {
								// Picking the current store does nothing. A different uid rewrites
								// the global pharmacy id and area name and refreshes this field.
								// It then posts refresh events (home and Cart with false, activity
								// and myself with true), dismisses the popup, goes home and closes
								// this screen.
								if (storeBean.getUid() != mXShIApplication
										.getPharmacyID()) {
									// 更新全局区域信息
									IApplication.getIApplication()
											.setPharmacyID(storeBean.getUid());
									IApplication.getIApplication().setAreaName(
											storeBean.getAreaName());

									userHouse.setText("你当前所在区域:"
											+ IApplication.getIApplication()
													.getAreaName());

									EventBus.getDefault().post(
											new TabModeaUpdataBus(
													EnumConst.FragmentType.home, false));
									EventBus.getDefault().post(
											new TabModeaUpdataBus(
													EnumConst.FragmentType.Cart, false));
									EventBus.getDefault().post(
											new TabModeaUpdataBus(
													EnumConst.FragmentType.activity, true));
									EventBus.getDefault().post(
											new TabModeaUpdataBus(
													EnumConst.FragmentType.myself, true));

									mXShPopupWindow.dismiss();

									UIHelpUtil.goHomeActivity(activity);

									finish();
								}
							}
						});

				pupowListView.setAdapter(mPopupWindowAdapter);// popupwindow点击监听

				// 创建一个PopuWidow对象
				mXShPopupWindow = new XShPopupWindow(viewGoup,
						getResources().getDimensionPixelSize(
								R.dimen.popup_select_area_width),
						getResources().getDimensionPixelSize(
								R.dimen.popup_select_area_height));
			}
			// Anchored directly below the tapped field with no offset.
			mXShPopupWindow.showAsDropDown(v, 0, 0);
		} else {
			ToastUtil.showText("暂无区域");
		}

	}
	
	/**
	 * 根据定位接口获取小区地址
	 * Title: setUserGpsLocation 
	 * @param userLocation
	 * @param userArea
	 */
	private void setUserGpsLocation(View userLocation,final EditText userArea) {
		// initData sets the tag to 0 or 1 before any tap can reach here. A 0 means fill the field;
		// anything else means clear it.
		int tag = (Integer) userLocation.getTag();
		if (tag==0) {
			userLocation.setTag(1);
			userLocation.setBackgroundResource(R.drawable.location_cancel);
			
			// Uses the location cached by initData when present. Otherwise it requests a new fix
			// and, on arrival, writes it to both the cache and the field.
			String locationName = mXShIApplication.getUserLocation();
			if(!TextUtils.isEmpty(locationName)){
				userArea.setText(locationName);
				// Moves the cursor to the end of the filled text.
				TextUtil.setEditTextIndexEnd(userArea);
			}else{
				MapUtil.openGpsLocation(activity, new XShAMapLocation.CallBackAMapLocation() {
					@Override
					public void getAMapLocation(AMapLocation mAMapLocation) {
						if (mAMapLocation != null) {
							// 关闭地图定位 减少定位时间，减少手机耗电量
							MapUtil.stopGpsLocation();
							String userStreet = StringUtil.getStringSplits(
									mAMapLocation.getStreet(), "靠近")[0];
							String locationName ;
							// 获取定位
							locationName = userStreet;
							
							mXShIApplication.setUserLocation(locationName);
							userArea.setText(locationName);
							TextUtil.setEditTextIndexEnd(userArea);
						}else{
							// Only a null result brings this toast. The tag stays 1, so the next
							// tap clears the field.
							ToastUtil.showText("没有获取到你当前的位置");
						}
					}
				}, 12000);
			}
			
		}else {
			// Back to 0 with the locate drawable; the address is emptied so it can be typed or
			// located again.
			userLocation.setTag(0);
			userLocation.setBackgroundResource(R.drawable.location_coord);
			
			userArea.setText("");
		}
	}
}
