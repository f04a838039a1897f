/*
 * One shared connectivity receiver that reloads data when the device reconnects. If a pharmacy is
 * already loaded it only posts a refresh event for the activity tab. Otherwise it fetches the
 * store config, stores it in IApplication, and gets the user position from a cached fix or a GPS
 * request. It then runs one POI search per store to pick a pharmacy in range, falling back to the
 * nearest store, and posts refresh events for the home and activity tabs. The receiver instance
 * and the application reference are static. helpCount tracks the results of the searches in
 * progress.
 */
package com.rensafen.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.rensafen.base.IApplication;
import com.rensafen.bean.StoreBean;
import com.rensafen.bean.StoresBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.event.bus.TabModeaUpdataBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.util.NetworkUtil;
import com.rensafen.util.StringUtil;
import com.rensafen.util.map.MapUtil;
import com.rensafen.util.map.XSHPoiSearch;
import com.rensafen.util.map.XShAMapLocation;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NetWorkReceiver extends BroadcastReceiver {

    private static NetWorkReceiver mNetWorkReceiver;
    private static IApplication appLication;
    private int helpCount;

    static {
        // Runs on the first use of this class, so that must come after IApplication.onCreate, or
        // appLication is captured as null.
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new NetWorkReceiver();
        }
        if (appLication == null) {
            appLication = IApplication.getIApplication();
        }
    }

    /**
     * 注册网络广播
     */
    public static void registerNetWorkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // Listens only for connectivity changes.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appLication.registerReceiver(mNetWorkReceiver, mFilter);
    }

    /**
     * 取消网络广播
     */
    public static void unregisterNetWorkReceiver() {
        try {
            appLication.unregisterReceiver(mNetWorkReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册过（如首页尚未打开），无需取消
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A result of -1 from getAPNType is treated as no connection, so nothing loads until
            // the network is back.
            if (NetworkUtil.getAPNType(context) != -1) {
                startLoadData();
            }
        }
    }

    /**
     * 开始网络请求
     */
    private void startLoadData() {
        // A positive uid means the pharmacy bean is already loaded; getPharmacyBean never returns
        // null, so this check is safe before any config arrives.
        if (appLication.getPharmacyBean().getUid() > 0) {
            EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.activity, false));
        } else {
            getConfig();
        }
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        HttpRequestData.httpGetConfig(new HttpDataCallBack<StoresBean>() {

            @Override
            public StoresBean onSuccess(int statusCode, StoresBean responseBody) {
                if (responseBody != null) {
                    // Refreshes the static reference in case it was captured before the
                    // application was created.
                    appLication = IApplication.getIApplication();
                    List<StoreBean> storeBeans = responseBody.getStores();
                    responseBody.onTypeTransformation();
                    appLication.setStoreBeans(storeBeans);
                    appLication.setAndroidApkUrl(responseBody.getAndroidApkUrl());
                    appLication.setAndroidForceUpdate(responseBody.getAndroidForceUpdate());
                    appLication.setAndroidVersion(responseBody.getAndroidVersion());
                    appLication.setEnableGift(responseBody.getEnableGift());
                    // The next step needs both the config just stored and a user position.
                    getConfigId(storeBeans);
                }
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String responseBody) {

            }

        });
    }

    private void getConfigId(final List<StoreBean> storeBeans) {
        // A cached location from IApplication is preferred; GPS is started only when none is
        // stored.
        AMapLocation aMapLocation = appLication.getaMapLocation();
        if (aMapLocation != null) {
            appLication.setUserLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            // Default city literal, used when the location carries no city name.
            String city = "北京";
            // The search keyword is the part of the street text before the first fixed separator
            // literal (element 0 of the split).
            String searchWord = StringUtil.getStringSplits(aMapLocation.getStreet(), "靠近")[0];
            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                city = aMapLocation.getCity();
            }
            setUsreArea(storeBeans, city, searchWord);
        } else {
            MapUtil.openGpsLocation(appLication, new XShAMapLocation.CallBackAMapLocation() {

                @Override
                public void getAMapLocation(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        // 获取到后关闭GPS
                        MapUtil.stopGpsLocation();
                        appLication.setUserLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        String city = "北京";
                        String searchWord = StringUtil.getStringSplits(aMapLocation.getStreet(), "靠近")[0];
                        if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                            city = aMapLocation.getCity();
                        }
                        setUsreArea(storeBeans, city, searchWord);
                    } else {
                        // With no fix, the area is marked out of range and the first configured
                        // store is chosen.
                        MapUtil.stopGpsLocation();
                        appLication.setAreaState(false);
                        initComplete(storeBeans.get(0));
                    }
                }
            }, 12000);
        }
    }

    /**
     * 设置用户所在区域
     *
     * @param storeBeans
     * @param city
     * @param keywords
     */
    private void setUsreArea(final List<StoreBean> storeBeans, String city, String keywords) {
        // Each store with coordinates gets its own POI search. Stores without coordinates count
        // toward helpCount straight away. The count starts again with each run.
        helpCount = 0;
        // Example: with 3 stores, one without coordinates, helpCount is 1 after this loop. Two
        // failed searches then bring it to 3, which triggers the nearest-store fallback.
        for (StoreBean storeBean : storeBeans) {
            LatLng[] latLngs = storeBean.getLatLngs();
            if (latLngs == null || latLngs.length == 0) {
                helpCount++;
            } else {
                new XSHPoiSearch.Builder(appLication)
                        .setQuery(keywords)
                        .setCity(city)
                        .setCtgr("")
                        .setLatLngs(latLngs)
                        .setPharmacyIDCallBack(new XSHPoiSearch.PharmacyIDCallBack() {

                            @Override
                            public void getUid(StoreBean storeBean) {
                                // The first successful search wins. Once the pharmacy ID is
                                // positive, later successes are ignored.
                                if (appLication.getPharmacyID() <= 0) {
                                    appLication.setAreaState(true);
                                    initComplete(storeBean);
                                }
                            }

                            @Override
                            public void Failure(StoreBean storeBean) {
                                helpCount++;
                                // The fallback runs only when every store has either lacked
                                // coordinates or failed its search.
                                if (helpCount == storeBeans.size()) {
                                    appLication.setAreaState(false);
                                    // Picks the store nearest the stored user position, with the
                                    // area still marked out of range.
                                    StoreBean store = MapUtil.getRecentPharmacyID(appLication.getUserLatLng(), storeBeans);
                                    initComplete(store);
                                }
                            }
                        }, storeBean)
                        .create().startSearch();
            }
        }
    }

    /**
     * 初始化完成,切换Tag
     *
     * @param storeBean
     */
    private void initComplete(StoreBean storeBean) {
        // Sets the shared pharmacy ID and area name before posting, so tab handlers that read
        // IApplication see the new store.
        appLication.setPharmacyID(storeBean.getUid());
        appLication.setAreaName(storeBean.getAreaName());
        EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.home, false));
        EventBus.getDefault().post(new TabModeaUpdataBus(EnumConst.FragmentType.activity, false));
    }


    /**
     * Accessors for the shared instance; register and unregister use whatever instance is stored
     * here at call time.
     */
    public static NetWorkReceiver getmNetWorkReceiver() {
        return mNetWorkReceiver;
    }

    public static void setmNetWorkReceiver(NetWorkReceiver mNetWorkReceiver) {
        NetWorkReceiver.mNetWorkReceiver = mNetWorkReceiver;
    }

}
