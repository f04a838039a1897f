/*
 * Runs a sign-in with a phone number and a one-time code. Typing a valid mobile number in the
 * phone field enables the code button (afterTextChanged). A click sends the code request through
 * getfvcCode and starts a 60-second countdown that keeps the button disabled. The sign-in button
 * then posts the processed phone number and the code through quickSignIn. A non-null reply
 * replaces the single stored User row and returns to the home screen. An SmsContent observer on
 * the SMS provider is registered in initData and unregistered in onDestroy.
 */
package com.rensafen.sy.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.rensafen.util.CountDownUtils;
import com.rensafen.util.DBUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.util.asksystem.SmsContent;
import com.rensafen.view.XShRelativeLayout;

import de.greenrobot.event.EventBus;

/**
 * Implements TextWatcher itself so that edits to the phone field can switch the code button on and
 * off.
 */
public class QuickSignIn extends BaseActivity implements View.OnClickListener,TextWatcher{
	private Button btFvcCode;
	private EditText editFvcCode;
	private EditText phone;
	private Button btSignIn;
	private SmsContent content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_quick_signin);
		
	}
	
	@Override
	public void initLayout() {
		btFvcCode=(Button)findViewById(R.id.vfc_code);//获取验证码
		editFvcCode=(EditText)findViewById(R.id.user_login_fvc_code_edit);
		phone=(EditText)findViewById(R.id.phone);
		btSignIn=(Button)findViewById(R.id.user_lignin_button);
	}

	@Override
	public void initListener() {
		phone.addTextChangedListener(this);
		btSignIn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Tag 0 means a code may be requested and tag 1 means a countdown is running; onClick
		// reads this tag before sending.
		btFvcCode.setTag(0);
		// The observer gets a Handler on the main thread and the code field; it watches the SMS
		// provider and every descendant URI.
		content=new SmsContent(new Handler(), this, editFvcCode);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer and clears it so it does not outlive the activity; the null
		// check covers a teardown where initData never ran.
		if(content!=null){
			getContentResolver().unregisterContentObserver(content);
			content=null;
		}
	}

	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view==btFvcCode){
			// The tag check blocks a second send while the countdown runs, even if
			// afterTextChanged has attached the listener again in the meantime.
			if(((Integer)btFvcCode.getTag())==0){
				btFvcCode.setTag(1);
				codeTime(btFvcCode);
			}
		}else if(view==btSignIn){
			String phoneStr=phone.getText().toString();
			String code=editFvcCode.getText().toString();
			if(TextUtils.isEmpty(phoneStr)){
				ToastUtil.showText("手机号不能为空！");
				return;
			}
			if(TextUtils.isEmpty(code)){
				ToastUtil.showText("验证码不能为空");
				return;
			}
			// Only the phone goes through AECUtil.encryp; the code is sent as typed, and the other
			// four RegisterBean fields are null.
			phoneStr=AECUtil.encryp(phoneStr);
			quickSignIn(new RegisterBean(phoneStr, null, code, null, null,null));
		}
	}
	
	
	/**
	 * 发送验证码并开始倒计时
	 */
	private void codeTime(final Button bt){
		// The toast is shown before the request is made, so it appears even if the request fails.
		ToastUtil.showText("验证码已发送!");
		getfvcCode(phone.getText().toString(),EnumConst.CodeType.signIn.getCode());
		bt.setOnClickListener(null);
		bt.setBackgroundResource(R.drawable.user_login_get_fvc_code_noclick);
		// Runs for 60000 ms with a 1000 ms tick, so the label counts down about sixty times before
		// onFinish restores the button.
		CountDownUtils countTimer=new CountDownUtils(60*1000, 1000, new CountDownUtils.CountDownTimerCallBack() {

			@Override
			public void onTick(long seconds) {
				bt.setText("("+seconds+")秒后获取");
			}

			@Override
			public void onFinish() {
				// Resets the tag and the listener together; with only one of them the button stays
				// dead, because onClick also needs tag 0.
				bt.setTag(0);//可点击
				bt.setText("获取验证码");
				bt.setBackgroundResource(R.drawable.user_login_get_fvc_code);
				bt.setOnClickListener(QuickSignIn.this);
			}
		});
		countTimer.start();
	}
	
	/**
	 * 短信网络获取
	 * @param phoneName
	 * @param category
	 */
	private void getfvcCode(String phoneName,int category){
		// A success reply is ignored; only a failure reaches the user, as a toast of the response
		// body.
		HttpRequestData.httpGetfvcCode(AECUtil.encryp(phoneName),category, new HttpDataCallBack<String>() {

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
	 * 快速登录请求
	 * @param registerBean
	 */
	private void quickSignIn(RegisterBean registerBean){
		HttpRequestData.httpQuickSignin(registerBean,new HttpDataCallBack<ParameterBean>() {
			@Override
			public ParameterBean onSuccess(int statusCode, ParameterBean responseBody) {
				// A null body does nothing: no message, and the screen stays open.
				if(responseBody!=null){
					
					User user=new User();
					// Id is always 1 and the table is emptied before the insert, so at most one
					// signed-in user row exists. Username and phone come from the raw field text,
					// not from the processed bean value.
					user.setId(1L);
					user.setUsername(""+phone.getText().toString());
					user.setPhone(""+phone.getText().toString());
					user.setCode(registerBean.getCode());
					user.setCartitemscount(responseBody.getStoreCartItemsCount());
					user.setFavorscount(responseBody.getFavorsCount());
					user.setNickname(responseBody.getUid());
					
					DBUtil.userDao.deleteAll();
					DBUtil.userDao.insert(user);
					
					// Posts the new cart count and a myself-tab event before moving to home and
					// closing this screen.
					EventBus.getDefault().post(new CartCountBus(responseBody.getStoreCartItemsCount()));
					EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself, false));
					UIHelpUtil.goHomeActivity(activity);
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
	
	
	@Override
	protected String getPagerName() {
		return "快速登录";
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody,headFoot);
		TextView textView=(TextView)headBody.getChildAt(0);
		textView.setText(getResources().getString(R.string.user_signin_quick_message));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enables the code button and makes the code field focusable only for a number that passes
		// Util.isMobileNum; any other text turns the button off again.
		if(phone!=null&&Util.isMobileNum(phone.getText().toString())){
			btFvcCode.setOnClickListener(this);
			btFvcCode.setBackgroundResource(R.drawable.user_login_get_fvc_code);
			editFvcCode.setFocusable(true);
			editFvcCode.setFocusableInTouchMode(true);
		}else{
			btFvcCode.setBackgroundResource(R.drawable.user_login_get_fvc_code_noclick);
			btFvcCode.setOnClickListener(null);
		}
	}
	
}
