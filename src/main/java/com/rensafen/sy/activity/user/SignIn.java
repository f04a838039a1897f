/*
 * Signs in with phone number and password. goHome checks the fields, then sends both values
 * through AECUtil.encryp along with a timestamp and an MD5 over the plain values plus that
 * timestamp. On success it replaces the single stored User row, posts refresh events and closes.
 * Other taps open quick sign-in, the find-password flow or, from the header, the login screen in
 * its login state.
 */
package com.rensafen.sy.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.bean.ParameterBean;
import com.rensafen.bean.RegisterBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.DataUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.view.XShRelativeLayout;

import de.greenrobot.event.EventBus;

/**
 * Class: SignIn
 * Description: 登录界面
 */
public class SignIn extends BaseActivity {

	private Button btLognin;// 登录
	
	private EditText userName;//用户名
	private EditText passWord;//密码
	
	private TextView quickSignin;// 快速登录
	private TextView getBackPassWord;// 找回密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_signin);
	}

	@Override
	public void initLayout() {
		btLognin = (Button) findViewById(R.id.user_lignin_button);
		userName = (EditText) findViewById(R.id.username);
		passWord = (EditText) findViewById(R.id.password);
		quickSignin = (TextView) findViewById(R.id.user_quick_signin);
		getBackPassWord = (TextView) findViewById(R.id.user_password);
	}
	
	@Override
	public void initListener() {
		btLognin.setOnClickListener(this);
		quickSignin.setOnClickListener(this);
		getBackPassWord.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
		public void onClick(View v) {
		super.onClick(v);
		if (v == btLognin) {
			goHome();//登录
		}  else if(v==quickSignin){//快速登录界面
			UIHelpUtil.goQuickSignInActivity(activity);
		}else if(v==getBackPassWord){
			UIHelpUtil.goLoginActivity(activity,EnumConst.UserLoginState.findPassWord);
		}
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,
			LinearLayout headBody, XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView textView = (TextView) headBody.getChildAt(0);
		textView.setText(getResources().getString(R.string.user_signin_button_message));
		
		TextView fTextView = (TextView) headFoot.getChildAt(0);
		fTextView.setVisibility(View.VISIBLE);
		fTextView.setText(getResources().getString(R.string.user_login_message));
		
		// The header's right text opens the login screen in its login state.
		headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick() {
			
			@Override
			public void onClick(int position, View view) {
				UIHelpUtil.goLoginActivity(activity,EnumConst.UserLoginState.login);
			}
		});
		
	}
	
	/**
	 * 校验输入并登录，成功后保存用户信息。
	 */
	private void goHome() {
		String uName = userName.getText().toString();
		String pWord = passWord.getText().toString();
		
		// Emptiness is checked before format, and either failure stops at a toast with no request
		// sent.
		if(TextUtils.isEmpty(uName)||TextUtils.isEmpty(pWord)){
			ToastUtil.showText("手机号密码不能为空！");
		} else if(!Util.isMobileNum(uName)){
			ToastUtil.showText("手机号格式不正确！");
		}else{
			// t is the system time as text. It is sent as-is and also appended before hashing:
			// name "a", password "b" and t "5" give the MD5 of "ab5".
			String t = DataUtil.getSystemTime() +"";
			RegisterBean registerBean = new RegisterBean();
			registerBean.setUsername(AECUtil.encryp(uName));
			registerBean.setPassword(AECUtil.encryp(pWord));
			registerBean.setT(t);
			// The hash covers the plain name and password, not the AECUtil.encryp values set
			// above.
			registerBean.setV(AECUtil.getMD5((uName+pWord+t).getBytes()));
			
			HttpRequestData.httpLogin(registerBean,new HttpDataCallBack<ParameterBean>(){
				@Override
				public ParameterBean onSuccess(int statusCode,ParameterBean responseBody) {
					// A null body stores nothing and leaves the screen open.
					if(responseBody!=null){
						mXShIApplication.setIsMembered(responseBody.getIsMembered());
						
						// 注册成功

						User user = new User();
						// A fixed id of 1, with deleteAll before insert, keeps a single stored
						// user, the row SetReceivingInfo reads first.
						user.setId(1L);
						user.setUsername(userName.getText().toString()+"");
						// The stored password passes through AECUtil.encryp; the name field fills
						// both username and phone.
						user.setPassword(AECUtil.encryp(passWord.getText().toString()+""));
						user.setPhone(userName.getText().toString()+"");
						
						user.setFavorscount(responseBody.getFavorsCount());
						user.setCartitemscount(responseBody.getStoreCartItemsCount());
						// The nickname field holds the server's uid.
						user.setNickname(responseBody.getUid());

						DBUtil.userDao.deleteAll();
						DBUtil.userDao.insert(user);
						
						//通知购物车数量和个人页面更新
						EventBus.getDefault().post(new CartCountBus(responseBody.getStoreCartItemsCount()));
						// Tells the myself tab to refresh, with false as its flag, alongside the
						// cart count.
						EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself,false));
						
						finish();
					}
					return null;
				}
				@Override
				public void onStart() {
					// The progress bar is visible only between onStart and onFinish.
					mXShProgressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFinish() {
					mXShProgressBar.setVisibility(View.GONE);
				}
				@Override
				public void onFailure(int statusCode,String responseBody) {
					ToastUtil.showText(responseBody);
				}});
		}
	}
	
	@Override
	protected String getPagerName() {
		return "登录";
	}
}
