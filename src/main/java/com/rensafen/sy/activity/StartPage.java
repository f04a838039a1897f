/*
 * Launch screen that picks between a four-image guide and a plain splash, then starts location and
 * opens the home screen. initData chooses the path. If an application flag says the app is already
 * open, the activity simply closes. Otherwise, if the parameters table has rows, the launch is a
 * returning one: it shows the splash image and calls getConfig. If the table is empty, it is a
 * first launch and shows the guide pager, where getConfig runs only once the last image is tapped.
 * getConfig clears stored users when no session id exists and starts location; its callback opens
 * home and finishes in both of its branches.
 */
package com.rensafen.sy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.rensafen.base.BaseActivity;
import com.rensafen.ben.Parameters;
import com.rensafen.sy.R;
import com.rensafen.util.DBUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.util.map.MapUtil;
import com.rensafen.util.map.XShAMapLocation;
import com.rensafen.view.pageView.XShCirclePageIndicator;
import com.rensafen.view.pageView.XShPageAdapter;
import com.rensafen.view.pageView.XShViewPager;

import java.util.ArrayList;
import java.util.List;

public class StartPage extends BaseActivity {

    private RelativeLayout pLayout;
    private ImageView pImage;

    private XShViewPager mXShViewPager;
    private XShCirclePageIndicator mXShCirclePageIndicator;
    private XShPageAdapter xshPageAdapter;
    private List<View> listPagerView;

    /**
     * Guide images in display order; initStartPager builds one full-screen page per entry and
     * attaches the exit click to the last entry only.
     */
    private int[] pagers = {
            R.drawable.startpager1,
            R.drawable.startpager2,
            R.drawable.startpager3,
            R.drawable.startpager4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
    }

    @Override
    public void initLayout() {
        pImage = (ImageView) findViewById(R.id.public_imageview);
        pLayout = (RelativeLayout) findViewById(R.id.public_relativelayout);

        mXShViewPager = (XShViewPager) findViewById(R.id.XShViewPager);
        mXShCirclePageIndicator = (XShCirclePageIndicator) findViewById(R.id.XShCirclePageIndicator);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {


        // This flag is held on the application object; when it is set, this screen closes without
        // touching the database or starting location.
        if (mXShIApplication.isAlreadyOpen()) {
            finish();
        } else {
            // 已有参数记录则直接加载，否则显示引导页
            if (DBUtil.parametersDao.count() > 0) {
                pImage.setVisibility(View.VISIBLE);
                pLayout.setVisibility(View.GONE);
                getConfig();
            } else {
                pImage.setVisibility(View.GONE);
                pLayout.setVisibility(View.VISIBLE);
                // The row is inserted before the guide is shown, so the count check above sends
                // every later launch to the splash path, even if this launch is left before the
                // last image.
                DBUtil.parametersDao.insert(new Parameters()); //初始化参数
                initStartPager();
            }
        }

    }

    private void initStartPager() {
        listPagerView = new ArrayList<View>();
        // count is raised before the check below, so it equals pagers.length (4) only for the
        // fourth image; the third image, for example, has count 3 and gets no listener.
        int count = 0;

        for (int imageID : pagers) {
            count++;
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageID);

            if (count == pagers.length) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Swapping visibility first leaves the splash image on screen while
                        // location is running.
                        pLayout.setVisibility(View.GONE);
                        pImage.setVisibility(View.VISIBLE);
                        getConfig();
                    }
                });
            }

            listPagerView.add(imageView);
        }

        xshPageAdapter = new XShPageAdapter(listPagerView);
        mXShViewPager.setAdapter(xshPageAdapter);
        mXShCirclePageIndicator.setViewPager(mXShViewPager);


    }

    private void getConfig() {

        //若没有sessionId存在则清空User对象
        if (TextUtils.isEmpty(DBUtil.getSessionId())) {
            DBUtil.userDao.deleteAll();
        }

        // The result arrives through the callback. Both branches stop location, open the home
        // activity and finish, so the flow continues even when the location is null. Only a
        // non-null result is stored on the application object.
        MapUtil.openGpsLocation(this, new XShAMapLocation.CallBackAMapLocation() {
            @Override
            public void getAMapLocation(AMapLocation mapLocation) {
                if (mapLocation != null) {
                    MapUtil.stopGpsLocation();
                    mXShIApplication.setaMapLocation(mapLocation);
                    UIHelpUtil.goHomeActivity(activity);
                    finish();
                } else {
                    MapUtil.stopGpsLocation();
                    UIHelpUtil.goHomeActivity(activity);
                    finish();
                }
            }
        }, 3 * 1000);

    }


}
