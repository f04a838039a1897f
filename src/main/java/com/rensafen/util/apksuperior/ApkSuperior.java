/*
 * Checks the installed version against a server-supplied one and drives an in-app update. When the
 * server's version is newer, showDialog builds the prompt, and its confirm button calls
 * startFileDownloader. That method downloads the package on a new thread, updates the progress
 * views, checks the file's signers against this app's, and hands the file to the installer. When
 * no update is needed and a non-system package named com.rensafen is installed, the user is asked
 * to uninstall it. The dialog views and mHttpFileDownloader are fields shared by the dialog
 * listeners and the download callbacks, so showDialog must set them before any download starts.
 */
package com.rensafen.util.apksuperior;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.constants.ServerConfig;
import com.rensafen.http.HttpFileDownloader;
import com.rensafen.sy.R;
import com.rensafen.util.FileUtil;
import com.rensafen.util.LogUtil;
import com.rensafen.util.NumberUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ApkSuperior {

	private Dialog dialog;
	/**
	 * One fixed path is used for each download; the signature check, the delete on failure and the
	 * install intent all read it.
	 */
	private final String saveFileUri = FileUtil.xshOtherPath + "/xsh.apk";
	private final String pageName = "com.rensafen";
	private String downloadUrl;
	private String verisonName;
	private Context mContext;
	/**
	 * A value of 1 means a forced update: the cancel button is hidden and back closes the app's
	 * activities. Any other value lets the user dismiss the prompt.
	 */
	private int androidForceUpdate;
	private TextView title,dTextView;
	private ProgressBar dprogressBar;
	private RelativeLayout rLayout;
	/**
	 * Null until confirm starts a download, and reset to null on timeout or cancel. That is how
	 * the confirm button avoids starting a second download while one runs.
	 */
	private HttpFileDownloader mHttpFileDownloader;

	public ApkSuperior(Context mContext ,String downloadUrl, String verisonName,int androidForceUpdate){
		// downloadUrl is appended to the configured host prefix, so it should be a path starting with
		// "/".
		this.downloadUrl = ServerConfig.XSH_APP_URL + downloadUrl;
		this.mContext = mContext;
		this.verisonName =verisonName;
		this.androidForceUpdate=androidForceUpdate;
	}
	
    private void startFileDownloader(){
		mHttpFileDownloader = new HttpFileDownloader(downloadUrl, saveFileUri, new HttpFileDownloader.FileDownloaderListener() {
			
			@Override
			public void fileUpdata(int downLength, int fileSize){
				LogUtil.log("downLength"+downLength);
				// Works out a whole percent: 0.1 times 1000 equals 100. For example, downLength
				// 512 and fileSize 1024 give 51.2 / 1024 × 1000 = 50, shown as "50/100".
				int downCount = (int) (downLength * 0.1 / fileSize * 1000);
				dprogressBar.setProgress(downCount);
				dTextView.setText(downCount + "/100");
				if (downLength == fileSize){
					title.setText("已更新完成");
					dTextView.setText("完成");
					dialog.dismiss();
					// The file must be signed exactly like the running app before it is offered
					// for install; otherwise it is deleted and only a toast appears.
					if (!isSignedLikeThisApp(saveFileUri)) {
						new File(saveFileUri).delete();
						ToastUtil.showText("安装包校验失败");
						return;
					}
					Intent intent = new Intent();  
			        // NEW_TASK lets the installer start even when mContext is not an Activity.
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        intent.setAction(Intent.ACTION_VIEW);  
			        intent.setDataAndType(Uri.fromFile(new File(saveFileUri)), "application/vnd.android.package-archive");  
			        mContext.startActivity(intent);
				}
			}
			
			@Override
			public void connectTimeout(String message) {
				ToastUtil.showText(message);
				// Clearing the downloader and resetting the progress views lets the user press
				// confirm again to retry.
				mHttpFileDownloader = null;
				dprogressBar.setProgress(0);
				dTextView.setText("/100");
			}
		});
		new Thread(mHttpFileDownloader).start();
	}

	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// An unreadable or unsigned archive counts as a failed check.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			// Compares signer sets, so order is ignored, but every signer must match on both
			// sides.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * The update dialog appears only when the server version is strictly greater than the
	 * installed one. The dotted parts are compared one by one as numbers (1.10 is above 1.9); a
	 * missing part counts as 0.
	 */
	public void checkVersion(){
    	String[] verison = Util.getVersion(mContext).split("\\.");
		String[] newVerison = String.valueOf(verisonName).split("\\.");
		int compare = 0;
		// Stops at the first part that differs. For example, installed "1.2" against server
		// "1.2.1" ties on 1 and 2, then compares 0 with 1, giving compare < 0 and the update
		// dialog.
		for (int i = 0; compare == 0 && i < Math.max(verison.length, newVerison.length); i++) {
			compare = Float.compare(i < verison.length ? NumberUtil.parseFloat(verison[i]) : 0,
					i < newVerison.length ? NumberUtil.parseFloat(newVerison[i]) : 0);
		}
		if (compare < 0) {
			showDialog();
		} else{
			// Runs only when the installed version is equal or newer; finding the package is what
			// triggers the uninstall prompt.
			if (apkIsExist(pageName)) {
				removeOldApk();
			}
		}
    }
	
	private void showDialog(){
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_app_updata, null);
		title = (TextView) linearLayout.findViewById(R.id.title_text);
		rLayout = (RelativeLayout) linearLayout.findViewById(R.id.public_relativelayout);
		dTextView = (TextView) linearLayout.findViewById(R.id.progress_txt);
		dprogressBar = (ProgressBar) linearLayout.findViewById(R.id.progress_bar);
    	Button yse = (Button) linearLayout.findViewById(R.id.user_code_yes);
    	Button no = (Button) linearLayout.findViewById(R.id.user_code_no);
		// The progress area stays hidden until a download starts.
		rLayout.setVisibility(View.GONE);
		dialog = UIHelpUtil.goDialogView(mContext, linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean b = false;
				// Returning true swallows back on a forced update. Otherwise false leaves back to
				// the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK&& androidForceUpdate==1){
					//强制更新
					b = true;
					IApplication.getIApplication().clearActivities();
				}
				return b;
			}
		});

    	// With no cancel button and back swallowed, a forced update leaves only confirm as a way
    	// forward.
    	if(androidForceUpdate==1){
    		//强制更新
    		no.setVisibility(View.GONE);
    		title.setText("检查有新的版本升级后方可使用");
    	}else{
    		title.setText("检查有新的版本请及时更新");
    	}
    	yse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHttpFileDownloader == null) {
					title.setText("正在更新中请稍后..");
					rLayout.setVisibility(View.VISIBLE);
					startFileDownloader();
				}
			}
		});
    	
    	no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// During a download, cancel stops it but keeps the dialog open for a retry; only a
				// second press closes the dialog.
				if (mHttpFileDownloader != null) {
					mHttpFileDownloader.stopDownLoad();
					mHttpFileDownloader = null;
				} else{
					dialog.dismiss();
				}
			}
		});
    }
	
	private void removeOldApk(){
		UIHelpUtil.goDialog(mContext, "请删除之前的版本", "确定","取消",
				new UIHelpUtil.DialogCallBack() {

					@Override
					public void onYse() {
						// Opens the system uninstall screen for pageName; choosing cancel does
						// nothing.
						Intent removeIntent = new Intent("android.intent.action.DELETE",Uri.parse("package:" + pageName));
						mContext.startActivity(removeIntent);
					}

					@Override
					public void onNo() {
					}
				});
	}
	
	private boolean apkIsExist(String pageName) {
		List<PackageInfo> appList = getAllApps(mContext);
		boolean isExist = false;				
		for (PackageInfo pinfo : appList) {
			String page = pinfo.applicationInfo.packageName;
			if (page.equals(pageName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		List<PackageInfo> paklist = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// Keeps only packages without FLAG_SYSTEM, since the masked value is either 0 or
			// FLAG_SYSTEM itself.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}
	
}
