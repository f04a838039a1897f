// Stand-in for the AMap location SDK's client: the "device" is set by system properties, read when
// startLocation is called:
//   amap.location         "latitude,longitude" of the fix; unset: no fix ever comes
//   amap.location.street  the fix's street (the app splits it at "靠近", so give one with a fix)
//   amap.location.city    the fix's city, e.g. "北京市" (unset: empty)
// A fix is posted once to the main looper after startLocation; stopLocation withdraws it.
package com.amap.api.location;

import android.os.Handler;
import android.os.Looper;

/**
 * Has only a no-argument constructor, unlike the SDK's client, which is built with a Context.
 */
public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private Runnable pending;

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        String fix = System.getProperty("amap.location");
        if (fix == null || fix.trim().isEmpty()) {
            return;
        }
        String[] latLon = fix.split(",");
        final AMapLocation location = new AMapLocation(Double.parseDouble(latLon[0].trim()),
                Double.parseDouble(latLon[1].trim()), System.getProperty("amap.location.street"),
                System.getProperty("amap.location.city", ""));
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        // Only one fix is ever posted, while the SDK client by default keeps delivering fixes at
        // its interval until stopLocation.
        mainHandler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }
}
