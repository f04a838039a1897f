/*
 * Base activity that registers each screen with the shared IApplication list and reports page and
 * session events to MobclickAgent. It hooks setContentView to run a fixed setup order:
 * initContent, then lookup of the optional progress bar and top bar, then initLayout and initData.
 * initListener runs on every onStart. Subclasses customise it through overridable hooks:
 * onIntentEvent (called from both onCreate and onNewIntent), initContent, onHeadLayout and
 * getPagerName. Subclasses must call setContentView before the base view fields are filled.
 */
package com.rensafen.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rensafen.event.BaseActivityInterface;
import com.rensafen.sy.R;
import com.rensafen.util.ImageUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.loadView.XShProgressBar;
import com.rensafen.view.topView.XShTopView;

public abstract class BaseActivity extends FragmentActivity
        implements View.OnClickListener, BaseActivityInterface {
    /**
     * Process-wide application instance, read from the static singleton in onCreate and used again
     * in onResume, onPause and onDestroy.
     */
    protected IApplication mXShIApplication;
    /**
     * 头部控件
     */
    protected XShTopView mShTopView;
    protected XShProgressBar mXShProgressBar;
    protected TextView mXShprogressbar_message;
    private XShRelativeLayout headLeft;
    private LinearLayout headBody;
    private XShRelativeLayout headFoot;
    /**
     * Reference to this screen for inner classes, such as the back-button listener that calls
     * activity.finish().
     */
    protected BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXShIApplication = IApplication.getIApplication();
        // 添加Activity
        mXShIApplication.addActivity(this);
        activity = this;
        // Runs before any setContentView call, so subclass overrides must not touch views here.
        onIntentEvent(getIntent());
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first, because initProgressBar looks up the progress bar and
        // top bar by id in it.
        super.setContentView(layoutResID);
        initContent(LayoutInflater.from(activity));
        initProgressBar();
        initLayout();
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so initListener
        // implementations must tolerate being called more than once.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set true on resume and false on pause. A new screen resumes after the old one pauses, so
        // the flag ends true while any tracked screen is in front.
        mXShIApplication.setScreenState(true);
        // An empty page name (the default) skips page tracking, but the session resume below is
        // still reported.
        if (!TextUtils.isEmpty(getPagerName())) {
            MobclickAgent.onPageStart(getPagerName());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mXShIApplication.setScreenState(false);
        if (!TextUtils.isEmpty(getPagerName())) {
            MobclickAgent.onPageEnd(getPagerName());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除Activity
        mXShIApplication.removeActivity(this);
    }

    /**
     * 点击事件触发
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Calls ImageUtil.stop() before the normal back handling finishes the screen.
        ImageUtil.stop();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first, so getIntent() here and later returns it rather than the
        // launch intent.
        setIntent(intent);
        onIntentEvent(getIntent());
    }

    /**
     * 页面统计名称
     *
     * @return
     */
    protected String getPagerName() {
        return "";
    }

    /**
     * 获取Intent 参数
     *
     * @param intent
     */
    protected void onIntentEvent(Intent intent) {

    }

    /**
     * 是否加载数据, 默认true 加载数据
     */
    protected boolean onCheckout() {
        // Defaults to true; this class never calls it, so it only matters to callers elsewhere.
        return true;
    }

    /**
     * 初始化布局内容(主布局)
     */
    protected void initContent(LayoutInflater mLayoutInflater) {
    }

    /**
     * Both views are optional; in a layout without them the fields stay null and the head setup is
     * skipped.
     */
    private void initProgressBar() {
        mXShProgressBar = (XShProgressBar) findViewById(R.id.xsh_progressbar_view);
        mShTopView = (XShTopView) findViewById(R.id.xsh_top_view);
        if (mXShProgressBar != null) {
            mXShprogressbar_message = (TextView) mXShProgressBar
                    .findViewById(R.id.xsh_progressbar_message);
        }
        if (mShTopView != null) {
            // Applies the default background before onHeadLayout runs, so subclasses can override
            // it there.
            mShTopView.setHeadLayouTransparentColor(getResources().getColor(R.color.backgroud_bg_color));
            headLeft = (XShRelativeLayout) mShTopView.findViewById(R.id.top_view_head_layout);
            headBody = (LinearLayout) mShTopView.findViewById(R.id.top_view_body_layout);
            headFoot = (XShRelativeLayout) mShTopView.findViewById(R.id.top_view_foot_layout);
            // Expects the second child of the left head area to be an ImageView, which becomes the
            // back button.
            ImageView ivBack = (ImageView) headLeft.getChildAt(1);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setImageResource(R.drawable.head_back_img);
            // Clicking the left head area closes this screen.
            headLeft.setOnItemClick(headLeft.getId(), new XShRelativeLayout.OnItemClick() {
                @Override
                public void onClick(int position, View view) {
                    activity.finish();
                }
            });
            // Called after the defaults are set, so subclass changes to the three head areas take
            // precedence.
            onHeadLayout(headLeft, headBody, headFoot);
        }
    }

    /**
     * 头部初始化
     *
     * @param headLeft
     * @param headBody
     * @param headFoot
     */
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {

    }

    /**
     * 设置头部背景色
     *
     * @param BGColor
     */
    public void setHeadLayouTransparentColor(int BGColor) {
        // Valid only after setContentView with a layout that contains the top view, because
        // mShTopView is otherwise null.
        mShTopView.setHeadLayouTransparentColor(BGColor);
    }

    /**
     * 设置ProgressBar 文字
     *
     * @param message
     */
    protected void setmXShprogressbar_message(String message) {
        // The null check lets screens without a progress bar call this without effect.
        if (mXShprogressbar_message != null) {
            mXShprogressbar_message.setText(message);
        }
    }
}
