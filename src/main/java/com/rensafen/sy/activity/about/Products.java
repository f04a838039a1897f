/*
 * About screen with two rows, introduction and agreement, each opening the shared web view
 * activity with a matching EnumConst.AgreemenType. initLayout finds the rows, initListener routes
 * their clicks to this activity's onClick, and onHeadLayout sets the header title.
 */
package com.rensafen.sy.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.R;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;

public class Products extends BaseActivity {

    private RelativeLayout introduction;
    private RelativeLayout agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_products);
    }

    @Override
    public void initLayout() {
        introduction = (RelativeLayout) findViewById(R.id.introduction);
        agreement = (RelativeLayout) findViewById(R.id.agreement);

    }

    @Override
    public void initListener() {
        introduction.setOnClickListener(this);
        agreement.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onHeadLayout(XShRelativeLayout cLeftLayout, LinearLayout cBodyLayout, XShRelativeLayout cFootLayout) {
        super.onHeadLayout(cLeftLayout, cBodyLayout, cFootLayout);
        // The header body must hold a TextView as its first child, or this cast fails.
        TextView bText = (TextView) cBodyLayout.getChildAt(0);
        bText.setText(getResources().getString(R.string.set_about));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click; then the clicked view's identity picks which
        // document type the web view receives, and any other view falls through.
        super.onClick(v);

        if (v == introduction) {
            UIHelpUtil.goWebViewActivity(activity, EnumConst.AgreemenType.introduce);
        } else if (v == agreement) {
            UIHelpUtil.goWebViewActivity(activity, EnumConst.AgreemenType.agreement);
        }

    }


}
