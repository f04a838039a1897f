/*
 * Shows the account page with a logout button, a link to the delivery-address screen and a link to
 * set or change the password. On every start it reads the first stored user and picks the password
 * state from whether that user has a password; the password link passes this state on. Logout
 * calls the server first and, only on success, clears cookies and stored users, resets membership,
 * posts bus events so the cart and personal tabs refresh and the cart count drops to zero, then
 * closes the page.
 */
package com.rensafen.sy.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.http.HttpUtil;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Account extends BaseActivity {
	private Button exitButton;
	private RelativeLayout userAccountDeliveryAddressLayout,setPasswordLayout;
	private TextView passWordMessage;
	/**
	 * Set in initStartData only when at least one stored user exists; empty password gives setPW,
	 * otherwise updataPW.
	 */
	private EnumConst.PassWordState mPassWordState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);
	}
	@Override
	public void initLayout(){
		exitButton=(Button) findViewById(R.id.user_exit_button);
		userAccountDeliveryAddressLayout=(RelativeLayout) findViewById(R.id.user_account_delivery_address_layout);
		setPasswordLayout=(RelativeLayout) findViewById(R.id.set_password_layout);
		passWordMessage=(TextView) findViewById(R.id.tx2);
	}
	
	@Override
	public void initListener(){
		exitButton.setOnClickListener(this);
		userAccountDeliveryAddressLayout.setOnClickListener(this);
		setPasswordLayout.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart rather than initData lets the label reflect a password set on a
		// screen opened from here.
		initStartData();
	}
	
	@Override
	protected String getPagerName() {
		return "我的账户";
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,
			LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView textView=(TextView) headBody.getChildAt(0);
		textView.setText(getResources().getString(R.string.user_account_message));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==exitButton){
			httpLogoutJson();
		}else if(v==userAccountDeliveryAddressLayout){
			UIHelpUtil.goSetReceivingInfo(activity);
		}else if(v==setPasswordLayout){
			UIHelpUtil.goUpdataPassWord(activity,mPassWordState);
		}
		
	}
	
	/**
	 * 加载用户的信息
	 */
	private void initStartData(){
		// Only the first stored user is read.
		List<User> users = mXShIApplication.getListDBUser();
		if(users!=null&&users.size()>0 ){
			User user =users.get(0);
			String userAddresString="";
			if(!TextUtils.isEmpty(mXShIApplication.getAreaName())){
				userAddresString=userAddresString+mXShIApplication.getAreaName();
			}
			if(!TextUtils.isEmpty(user.getQuarters())){
				userAddresString=userAddresString+user.getQuarters();
			}
			if(!TextUtils.isEmpty(user.getAddress())){
				userAddresString=userAddresString+user.getAddress();
			}
			
			if(!TextUtils.isEmpty(user.getPassword())){
				mPassWordState=EnumConst.PassWordState.updataPW;
			}else{
				mPassWordState=EnumConst.PassWordState.setPW;
			}
			
			passWordMessage.setText(mPassWordState.getName());
		}
	}
	
	/**
	 * 登出服务器
	 */
	private void httpLogoutJson(){
		HttpRequestData.httpLogoutJson(new HttpDataCallBack<String>() {
			@Override
			public String onSuccess(int statusCode, String responseBody) {
				// Local state is cleared only after the server accepted the logout; a failure
				// leaves the user signed in.
				DBUtil.clearCookie();
				DBUtil.userDao.deleteAll();
				HttpUtil.clearCookie();
				mXShIApplication.setIsMembered(0);
				// Tabs and the cart count are told to refresh before finish so they no longer show
				// the logged-out user's data.
				EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.Cart, true));
				EventBus.getDefault().post(new CartCountBus(0));
				EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself, true));
				finish();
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
				// Status -1 is the no-network case; any other failure shows the server's response
				// text.
				if(statusCode==-1){//无网络
					ToastUtil.showText("请打开网络后退出");
				}else{
					ToastUtil.showText(responseBody);
				}
			}
		});
	}
}
