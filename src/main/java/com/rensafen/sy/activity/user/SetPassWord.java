/*
 * Sets the password for a registration begun on an earlier screen, then signs in. onIntentEvent
 * reads the pending RegisterBean with the phone and code. A click checks the two password fields
 * and calls register. On success, goHome sends a login with that same bean and stores the User
 * built in onClick. The progress bar stays visible from the start of registration until the login
 * finishes.
 */
package com.rensafen.sy.activity.user;

import android.content.Intent;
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
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.view.XShRelativeLayout;

import de.greenrobot.event.EventBus;

/**
 * 设置密码页面
 */
public class SetPassWord extends BaseActivity {
	private EditText password;
	private EditText passwordt;
	private Button ligninButton;
	private RegisterBean rBean;
	/**
	 * Built in onClick and finished in goHome, which fills in counts and nickname from the login
	 * reply.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set_password);
	}
	
	@Override
	public void initLayout() {
		password=(EditText)findViewById(R.id.password);
		passwordt=(EditText)findViewById(R.id.passwordt);
		ligninButton=(Button)findViewById(R.id.user_lignin_button);
	}

	@Override
	public void initListener() {
		ligninButton.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	@Override
	protected void onIntentEvent(Intent intent) {
		super.onIntentEvent(intent);
		// Without this extra rBean stays null and onClick ignores the submit button.
		rBean=(RegisterBean)intent.getSerializableExtra("RegisterBean");
	}
	
	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody,headFoot);
		TextView textView=(TextView)headBody.getChildAt(0);
		textView.setText(getResources().getString(R.string.user_signin_setpassword_message));
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view==ligninButton&&rBean!=null){
			String passwordStr=password.getText().toString();
			String password2Str=passwordt.getText().toString();
			// Both fields must be filled and equal; only then is any value processed or sent.
			if(TextUtils.isEmpty(passwordStr)||TextUtils.isEmpty(password2Str)){
				ToastUtil.showText("密码不能为空！");
				return;
			}
			if(!passwordStr.equals(password2Str)){
				ToastUtil.showText("两次输入密码不一致！");
				return;
			}
			String phoneStr=rBean.getUsername();
			user=new User();
			user.setId(1L);
			user.setUsername(phoneStr);
			// The stored user keeps the plain username but the password after AECUtil.encryp.
			user.setPassword(AECUtil.encryp(password2Str));
			String timestamp=""+DataUtil.getSystemTime();
			// The MD5 sign covers the plain phone, password and timestamp joined together, so it
			// must be taken before the values below go through encryp.
			String sign=AECUtil.getMD5((phoneStr+password2Str+timestamp).getBytes());
			String code=rBean.getCode();
			
			phoneStr=AECUtil.encryp(phoneStr);
			passwordStr=AECUtil.encryp(passwordStr);
			
			// Sends the processed phone and password, the code from the earlier screen, the
			// timestamp and the sign.
			register(new RegisterBean(phoneStr, passwordStr,code,null,timestamp,sign));
		}
	}
	
	
	/**
	 * 提交密码，成功后继续 goHome
	 * @param registerBean
	 */
	private void register(RegisterBean registerBean){
		HttpRequestData.httpRegister(registerBean, new HttpDataCallBack<String>() {
			@Override
			public String onSuccess(int statusCode, String responseBody) {
				goHome(registerBean);
				return null;
			}
			@Override
			public void onStart() {
				// The bar is hidden only on failure here and not in onFinish, so it stays visible
				// through the login that follows success.
				mXShProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String responseBody) {
				mXShProgressBar.setVisibility(View.GONE);
				ToastUtil.showText(responseBody);
			}
		});
	}
	
	private void goHome(RegisterBean registerBean){
			// Clears the code on the same bean sent to register, so the login sends phone,
			// password, timestamp and sign without it.
			registerBean.setCode(null);
			HttpRequestData.httpLogin(registerBean,new HttpDataCallBack<ParameterBean>() {
				@Override
				public ParameterBean onSuccess(int statusCode, ParameterBean responseBody) {
					if(responseBody!=null){
						user.setFavorscount(responseBody.getFavorsCount());
						mXShIApplication.setStoreCartItemsCount(responseBody.getStoreCartItemsCount());
						user.setNickname(responseBody.getUid());
					}
					// Runs even for a null reply: the user row is replaced (id 1, so one row only)
					// and the app goes home without counts or nickname.
					DBUtil.userDao.deleteAll();
					DBUtil.userDao.insert(user);
					
					// The cart count is first stored in the application object and then posted
					// from there, so a null reply posts the value it already held.
					EventBus.getDefault().post(new CartCountBus(mXShIApplication.getStoreCartItemsCount()));
					UIHelpUtil.goHomeActivity(activity);
					EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.myself, false));
					finish();
					return null;
				}
				@Override
				public void onStart() {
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
		return "设置密码";
	}
}
