/*
 * Shows the settings screen: the app version, the cache size from FileUtil.getKB, and three rows
 * that clear the cache, check for an update, or open the products page. The size label is filled
 * in initData and filled again in the clear callback after cleaning.
 */
package com.rensafen.sy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.BaseActivity;
import com.rensafen.sy.R;
import com.rensafen.util.FileUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;
import com.rensafen.util.apksuperior.ApkSuperior;
import com.rensafen.view.XShRelativeLayout;

/**
 * 设置页面
 */
public class Set extends BaseActivity {
	private RelativeLayout clear;
	private RelativeLayout updata;
	private RelativeLayout relevant;
	private TextView kb;
	private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
	}
	
	@Override
	public void initLayout() {
		clear=(RelativeLayout)findViewById(R.id.clear);//清理
		updata=(RelativeLayout)findViewById(R.id.updata);//升级
		relevant=(RelativeLayout)findViewById(R.id.relevant);//相关
		kb=(TextView)findViewById(R.id.kb);//数字
		version=(TextView)findViewById(R.id.version);
	}

	@Override
	public void initListener() {
		clear.setOnClickListener(this);
		updata.setOnClickListener(this);
		relevant.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Both labels are set once when the screen opens; after that only a finished clean updates
		// the size.
		version.setText(Util.getVersion(activity));
		kb.setText(FileUtil.getKB());
	}
	
	@Override
	protected void onHeadLayout(XShRelativeLayout headLeft,LinearLayout headBody,XShRelativeLayout headFoot) {
		super.onHeadLayout(headLeft, headBody,headFoot);
		TextView textView=(TextView)headBody.getChildAt(0);
		textView.setText(getResources().getString(R.string.set_message));
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==clear){
			// Compares the formatted size text with "0b", so this check depends on the exact
			// string that FileUtil.getKB returns for an empty cache.
			if(FileUtil.getKB().equals("0b")){
				ToastUtil.showText("没有可清理的缓存");
				return;
			}
			// Cleans FileUtil.cleanPath while using the shared progress bar; the callback shows a
			// toast and reads the size again so the label shows the new value.
			FileUtil.cleanCustomCache(FileUtil.cleanPath, mXShProgressBar, new FileUtil.FileInterfaceCallBack() {
				
				@Override
				public void back() {
					ToastUtil.showText("清理完成");
					kb.setText(FileUtil.getKB());
				}
			});
			
		}else if(v==updata){
			// The update checker gets the APK url, the version and the force-update flag held by
			// the application object, then runs checkVersion.
			new ApkSuperior(activity, mXShIApplication.getAndroidApkUrl(), mXShIApplication.getAndroidVersion(),
					mXShIApplication.getAndroidForceUpdate()).checkVersion();
		}else if(v==relevant){
			UIHelpUtil.goProducts(activity);
		}
	}

	@Override
	protected String getPagerName() {
		return "设置";
	}
	
}
