/*
 * Fetches a document's text through HttpRequestData.httpAgreement and shows it as plain text in a
 * TextView, with the base class's progress bar visible while the request runs. The type read in
 * onIntentEvent selects both the request and the header title. It must therefore be set before
 * initData and onHeadLayout run, and the extra must be present because onHeadLayout switches on it
 * directly.
 */
package com.rensafen.sy.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.constants.EnumConst;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.ToastUtil;
import com.rensafen.view.XShRelativeLayout;

/**
 * Shows one of the server's documents (agreement, introduction, member rules) chosen by the
 * "AgreemenType" extra.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Set from the intent; it decides which document is requested and which title is shown.
     */
    private EnumConst.AgreemenType mAgreemenType;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);
    }

    @Override
    protected void onIntentEvent(Intent intent) {
        // getSerializableExtra gives null when the extra is absent, so every caller has to pass
        // it.
        mAgreemenType = (EnumConst.AgreemenType) intent.getSerializableExtra("AgreemenType");
    }

    @Override
    public void initLayout() {
        // initData writes the response into this view, so it must be found before the request
        // completes.
        content = (TextView) findViewById(R.id.public_text_content);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        HttpRequestData.httpAgreement(mAgreemenType, new HttpDataCallBack<String>() {
            @Override
            public String onSuccess(int responseCode, String response) {
                // The response string is shown unchanged as plain text.
                content.setText(response);
                return response;
            }

            @Override
            public void onFailure(int responseCode, String err_rsp) {
                // The error text from the request goes straight into a toast.
                ToastUtil.showText(err_rsp);
            }

            @Override
            public void onStart() {
                // mXShProgressBar comes from BaseActivity; it is shown when the request starts and
                // hidden again in onFinish.
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        // The title is taken to be the first child of the header body.
        TextView title = (TextView) headBody.getChildAt(0);
        // 标题随文档类型
        switch (mAgreemenType) {
            // Enum values not listed in this switch leave the title text unchanged.
            case agreement:
                title.setText(getResources().getString(R.string.set_agreement));
                break;
            case introduce:
                title.setText(getResources().getString(R.string.set_description));
                break;
            case vip:
                title.setText("会员规则");
                break;
        }
    }
}
