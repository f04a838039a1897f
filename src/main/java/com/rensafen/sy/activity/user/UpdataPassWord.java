/*
 * Runs the password screen in two modes, changing a known password or setting a new one. The mode
 * comes from the launching Intent, and that mode drives four things: the title, whether the
 * old-password row is shown, which fields go into the AskUpdataPassWord request and which checks
 * onCheckout applies. onIntentEvent and initLayout must therefore run before initData,
 * onHeadLayout and onClick. On submit, the inputs are validated and the username and passwords
 * pass through AECUtil.encryp before being sent. When the server accepts, the first locally stored
 * User is updated and the screen closes.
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
import com.rensafen.bean.AskUpdataPassWord;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.aes256.AECUtil;
import com.rensafen.view.XShRelativeLayout;

import java.util.List;

/**
 * 密码修改(找回/设置密码)
 */
public class UpdataPassWord extends BaseActivity {

    private LinearLayout linearLayout_old;
    private Button sbmitButton;
    private EditText password;  //旧密码输入框
    /**
     * passwordt holds the new password and passwordn its repeated entry; onCheckout rejects the
     * submit unless both are equal.
     */
    private EditText passwordt;
    private EditText passwordn;

    private EnumConst.PassWordState mPassWordState;

    /**
     * Filled from the first stored User in initData; they stay null when the local database has no
     * user.
     */
    private String userName;
    private String code;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_updata_password);
    }

    @Override
    protected void onIntentEvent(Intent intent) {
        super.onIntentEvent(intent);
        // This single value decides the title, the visible rows, the request shape and the
        // validation below.
        mPassWordState = (EnumConst.PassWordState) intent.getSerializableExtra("PassWordState");
    }


    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        TextView textView = (TextView) headBody.getChildAt(0);
        textView.setText(mPassWordState.getName());
    }

    @Override
    public void initLayout() {
        linearLayout_old = (LinearLayout) findViewById(R.id.linearLayout_old);
        sbmitButton = (Button) findViewById(R.id.user_lignin_button);
        password = (EditText) findViewById(R.id.password);
        passwordt = (EditText) findViewById(R.id.passwordt);
        passwordn = (EditText) findViewById(R.id.passwordn);
    }

    @Override
    public void initListener() {
        sbmitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

        //在数据库中获取用户信息
        List<User> users = mXShIApplication.getListDBUser();
        // Only the first stored user is used; a null or empty list leaves user, userName and code
        // null.
        if (users != null && users.size() > 0) {
            user = users.get(0);
            userName = user.getUsername();
            code = user.getCode();
        }

        switch (mPassWordState) {
            case updataPW://修改密码
                break;
            case setPW://设置密码
                // Setting a password needs no old one, so its input row is hidden; onCheckout
                // likewise skips the old-password check in this mode.
                linearLayout_old.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sbmitButton) {//提交修改密码
            if (onCheckout()) {
                AskUpdataPassWord mAskUpdataPassWord = null;
                switch (mPassWordState) {
                    case updataPW://修改密码
                        // Change mode sends the encrypted username, old password and new password,
                        // with no code.
                        mAskUpdataPassWord = new AskUpdataPassWord(AECUtil.encryp(userName), AECUtil.encryp(password.getText().toString()), null, AECUtil.encryp(passwordt.getText().toString()));
                        break;
                    case setPW://设置密码
                        // Set mode sends the stored code in place of the old password; unlike the
                        // other values, the code is not passed through AECUtil.encryp.
                        mAskUpdataPassWord = new AskUpdataPassWord(AECUtil.encryp(userName), null, code, AECUtil.encryp(passwordt.getText().toString()));
                        break;
                }
                httpChangePassword(mAskUpdataPassWord);
            }
        }
    }

    private void httpChangePassword(AskUpdataPassWord mAskUpdataPassWord) {
        HttpRequestData.httpChangePassword(mAskUpdataPassWord, new HttpDataCallBack<String>() {

            @Override
            public String onSuccess(int statusCode, String responseBody) {
                // passwordn is saved, which onCheckout has already made equal to passwordt; the
                // code is cleared in the local record alongside the new password.
                if (user != null) {
                    user.setCode(null);
                    user.setPassword(AECUtil.encryp(passwordn.getText().toString()));
                    DBUtil.userDao.update(user);
                }
                ToastUtil.showText("修改成功");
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
                // A status of -1 is reported as no network; any other failure shows the server's
                // response body as the message.
                if (statusCode == -1) {
                    ToastUtil.showText("请打开网络后提交");
                } else {
                    ToastUtil.showText(responseBody);
                }
            }
        });
    }

    @Override
    protected boolean onCheckout() {
        boolean result = false;
        // Checks run in order and only the first failure is shown, e.g. an empty new password
        // hides a mismatch message; the old password is required only in change mode.
        if (mPassWordState == EnumConst.PassWordState.updataPW && TextUtils.isEmpty(password.getText().toString())) {
            ToastUtil.showText("请填写旧密码");
        } else if (TextUtils.isEmpty(passwordt.getText().toString())) {
            ToastUtil.showText("请填写新密码");
        } else if (TextUtils.isEmpty(passwordn.getText().toString())) {
            ToastUtil.showText("请再次输入密码");
        } else if (!passwordt.getText().toString().equals(passwordn.getText().toString())) {
            ToastUtil.showText("两次输入密码不一致");
        } else {
            result = true;
        }
        return result;
    }

}
