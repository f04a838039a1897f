/*
 * Base fragment that hands subclasses the host activity, the application object and the progress
 * bar found in their layout. Subclasses supply the layout and fill initView, initData and
 * initListener, plus onHeadLayout when the layout has a top view.
 */
package com.rensafen.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rensafen.event.BaseFragmentInterface;
import com.rensafen.sy.R;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.loadView.XShProgressBar;
import com.rensafen.view.topView.XShTopView;

/**
 * Base for the app's fragments, the twin of BaseActivity: it builds the view through
 * onXShCreateView, then runs initView, the top view and progress bar lookup (onHeadLayout),
 * initData and initListener, once per created view.
 */
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, BaseFragmentInterface {
    protected IApplication mXShIApplication;
    /**
     * Set in onAttach by casting the host, so it stays null before attach; a host that is not a
     * BaseActivity throws ClassCastException there.
     */
    protected BaseActivity activity;
    protected LayoutInflater mXShLayoutInflater;
    protected XShProgressBar mXShProgressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting screen must be a BaseActivity.
        this.activity = (BaseActivity) activity;
        mXShIApplication = IApplication.getIApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so subclasses can inflate further views later with the same inflater.
        mXShLayoutInflater = inflater;
        View view = onXShCreateView(inflater, container, savedInstanceState);
        // initView runs before the progress bar lookup, so mXShProgressBar is not yet set for this
        // view during initView.
        initView(view);
        initProgressBar(view);
        // initData and initListener run last, so they can rely on views prepared in initView and
        // onHeadLayout.
        initData();
        initListener();
        return view;
    }

    /**
     * 创建主布局
     */
    public abstract View onXShCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private void initProgressBar(View view) {
        // Null when the layout has no view with this id, so callers must check it before use.
        mXShProgressBar = (XShProgressBar) view.findViewById(R.id.xsh_progressbar_view);
        XShTopView topView = (XShTopView) view.findViewById(R.id.xsh_top_view);
        // Layouts without a top view skip the header setup, and onHeadLayout is then never called.
        if (topView != null) {
            topView.setHeadLayouTransparentColor(getResources().getColor(R.color.backgroud_bg_color));
            // The three header areas are looked up inside the top view only, so views with the
            // same ids elsewhere in the layout are not matched.
            XShRelativeLayout headLeft = (XShRelativeLayout) topView.findViewById(R.id.top_view_head_layout);
            LinearLayout headBody = (LinearLayout) topView.findViewById(R.id.top_view_body_layout);
            XShRelativeLayout headFoot = (XShRelativeLayout) topView.findViewById(R.id.top_view_foot_layout);
            onHeadLayout(headLeft, headBody, headFoot);
        }
    }

    /**
     * 头部初始化
     */
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
    }

    /**
     * 点击事件触发
     */
    @Override
    public void onClick(View v) {
    }
}
