/*
 * Starts a Baidu LocationClient with GPS, bd09ll coordinates and address lookup, and writes the
 * result into the "Location_value" preferences. A GPS or network fix stores longitude, latitude
 * and, when a district is known, city plus district, then stops the client; other results leave it
 * running and write the fallback values only if none were stored before.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位一次,把经纬度和所在区县存到"Location_value"(没有定位结果且未存过位置时存默认位置)
 */
public class DingWeiUtil {
    private Context context;
    private LocationClient mLocationClient;

    public DingWeiUtil(Context context) {
        this.context = context;
    }

    public void positioning() {
        // Each call creates a new client; only the latest one is kept for stop().
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network fix types count; any other location type goes to the else
                // branch.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "longitude", String.valueOf(location.getLongitude()));
                    SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "latitude", String.valueOf(location.getLatitude()));
                    if (location.getDistrict() != null) {
                        // A null city becomes empty, so the stored district is then the district
                        // name alone.
                        String city = location.getCity() == null ? "" : location.getCity();
                        SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "district", city + location.getDistrict());
                    }
                    // Stopping here ends listening after the first good fix; stop() itself also
                    // copes with being called before positioning().
                    stop();
                } else if (SharedPreferencesUtils.getSharedPreferences(context, "Location_value", "longitude").equals("")) {
                    // 没有定位结果且未存过位置: 存默认位置(同GPS未开启时)
                    SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "longitude", "117.152414");
                    SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "latitude", "36.652116");
                    SharedPreferencesUtils.SavaSharedPreferences(context, "Location_value", "district", "济南市市中区");
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        mLocationClient.start();
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
