/*
 * Runs the phone and verification-code step for both login and password recovery, chosen by the
 * UserLoginState extra. Requesting a code needs a valid mobile number and the button's tag set to
 * 1; the request sets the tag to 0, success starts a 60-second countdown, and the countdown end or
 * a failed request sets it back to 1. An SMS content observer is registered on the inbox with the
 * code field and removed in onDestroy, along with the timer. The header's next action checks
 * agreement and empty fields, then passes the phone and code on to the set-password screen and
 * closes this one.
 */
package com.rensafen.sy.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.bean.RegisterBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.CountDownUtils;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.util.asksystem.SmsContent;
import com.rensafen.view.XShRelativeLayout;

public class Login extends BaseActivity implements View.OnClickListener,TextWatcher {
	private Button btFvcCode;
	private EditText editFvcCode,phone;
	private LinearLayout serverProtocol;
	private ImageView agreement_image;
	private TextView agreement_text;
	/**
	 * True means the agreement is unticked: it starts false, each tap on the image flips it, and
	 * next is refused while it is true.
	 */
	private boolean agreementState;
	/**
	 * Read from the intent; findPassWord hides the protocol row and changes the header text, and
	 * only findPassWord and login request a code.
	 */
	private EnumConst.UserLoginState lState;
	private SmsContent content;
	/**
	 * Created in codeTime and cancelled in onDestroy.
	 */
	private CountDownUtils countTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
	}
	@Override
	protected void onIntentEvent(Intent intent) {
		super.onIntentEvent(intent);
		lState=(EnumConst.UserLoginState) intent.getSerializableExtra("UserLoginState");
	}
	@Override
	public void initLayout() {
		btFvcCode=(Button) findViewById(R.id.vfc_code);
		editFvcCode=(EditText) findViewById(R.id.user_login_fvc_code_edit);
		phone=(EditText) findViewById(R.id.phone);
		serverProtocol=(LinearLayout) findViewById(R.id.server_protocol);
		agreement_image=(ImageView) findViewById(R.id.agreement_image);
		agreement_text=(TextView) findViewById(R.id.agreement_text);
	}

	@Override
	public void initListener() {
		phone.addTextChangedListener(this);
		agreement_image.setOnClickListener(this);
		agreement_text.setOnClickListener(this);
		btFvcCode.setOnClickListener(this);
		// Tag 1 means a code may be requested; 0 means a request or countdown is running.
		btFvcCode.setTag(1);
	}

	@Override
	public void initData() { 
		if(lState==EnumConst.UserLoginState.findPassWord){
			serverProtocol.setVisibility(View.GONE);
		}
		content = new SmsContent(new Handler(), this,editFvcCode);
		// Observes all sms URIs, including descendants, until onDestroy unregisters it.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countTimer!=null){
			countTimer.cancel();
		}
		if(content!=null){
			getContentResolver().unregisterContentObserver(content);
			content=null;
		}
	}

	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot){
		super.onHeadLayout(headLeft, headBody, headFoot);
		TextView textView=(TextView) headBody.getChildAt(0);
		if(lState==EnumConst.UserLoginState.findPassWord){
			textView.setText(getResources().getString(R.string.user_signin_findpassword_message));
		}else{
			textView.setText(getResources().getString(R.string.user_login_message_phone));
		}
		
		TextView fTextView=(TextView) headFoot.getChildAt(0);
		fTextView.setVisibility(View.VISIBLE);
		fTextView.setText(getResources().getString(R.string.user_login_next));
		headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick(){
			@Override
			public void onClick(int position, View view) {
				// The code is not checked here; the phone and code are passed to the set-password
				// screen, and this screen finishes.
				if(agreementState){
					ToastUtil.showText(getResources().getString(R.string.user_login_agreement_state));
				}else{
					String phoneStr=phone.getText().toString();
					String code=editFvcCode.getText().toString();
					if(TextUtils.isEmpty(phoneStr)){
						ToastUtil.showText("手机号不能为空！");
					}else if(TextUtils.isEmpty(code)){
						ToastUtil.showText("验证码不能为空");
					}else{
						RegisterBean registerBean=new RegisterBean();
						registerBean.setUsername(phoneStr);
						registerBean.setCode(code);
						UIHelpUtil.goSetPassWordActivity(activity, registerBean);
						finish();
					}
				}
			}});
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==btFvcCode){
			int tag=(Integer) btFvcCode.getTag();
			if(tag==1){
				// Invalid numbers are ignored silently; afterTextChanged only changes the button's
				// look.
				if(phone!=null&&Util.isMobileNum(phone.getText().toString())){
					codeTime(btFvcCode);
				}
			}
		}else if(v==agreement_image){
			if(agreementState){
				agreementState=false;
				agreement_image.setImageResource(R.drawable.check_clicke_true);
			}else{
				agreementState=true;
				agreement_image.setImageResource(R.drawable.check_clicke_false);
			}
		}else if(v==agreement_text){
			UIHelpUtil.goWebViewActivity(activity, EnumConst.AgreemenType.agreement);
		}
	}
	private void codeTime(final Button bt ){
		if(lState==EnumConst.UserLoginState.findPassWord){
			getfvcCode(phone.getText().toString(),EnumConst.CodeType.findPassWord.getCode(),bt);
		}else if(lState==EnumConst.UserLoginState.login){
			getfvcCode(phone.getText().toString(),EnumConst.CodeType.login.getCode(),bt);
		}
		
		// 60000 ms total with 1000 ms ticks gives about 60 updates of the label; onSuccess reads
		// countTimer, which is assigned right after the request is issued.
		countTimer = new CountDownUtils(60000,1000,new CountDownUtils.CountDownTimerCallBack() {
			@Override
			public void onTick(long seconds) {
				bt.setText("("+seconds+")秒后重发");
			}
			
			@Override
			public void onFinish() {
				bt.setTag(1);
				bt.setText("获取验证码");
				bt.setBackgroundResource(R.drawable.user_login_get_fvc_code);
			}
		});
	}
	//字词改变
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Re-checks the whole number after each edit so the button background matches whether a
		// code could be requested.
		if(phone!=null&&Util.isMobileNum(phone.getText().toString())){
			btFvcCode.setBackgroundResource(R.drawable.user_login_get_fvc_code);
		}else{
			btFvcCode.setBackgroundResource(R.drawable.user_login_get_fvc_code_noclick);
		}
	}
	
	
	
	/**
	 * 获取验证码
	 * @param phoneName 账号，发送前加密
	 * @param category 验证码类型
	 * @param bt 
	 */
	private void getfvcCode(final String phoneName,final int category,final Button bt){
		// The phone number is encrypted before sending; onStart locks the button at once so a
		// second tap cannot send another request.
		HttpRequestData.httpGetfvcCode(AECUtil.encryp(phoneName), category, new HttpDataCallBack<String>() {
			@Override
			public String onSuccess(int statusCode, String responseBody) {
				ToastUtil.showText("验证码已发送!");
				countTimer.start();
				return null;
			}
			
			@Override
			public void onStart() {
				bt.setTag(0);
				bt.setBackgroundResource(R.drawable.user_login_get_fvc_code_noclick);
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String responseBody) {
				ToastUtil.showText(responseBody);
				// Unlocks the button so the user can retry without waiting for the countdown.
				bt.setTag(1);
				bt.setBackgroundResource(R.drawable.user_login_get_fvc_code);
			}
		});
	}
	@Override
	protected String getPagerName() {
		return "注册";
	}
}
