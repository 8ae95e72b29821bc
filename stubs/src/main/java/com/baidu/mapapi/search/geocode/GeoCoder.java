// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding by the stub server's gazetteer
// (GET {server_url}place/reverse?lat=..&lng=..), answered to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.Gazetteer;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The lookup runs on a background thread, and the listener is read only when the result is posted,
 * so one set in the meantime gets it. A reply without found=true gives RESULT_NOT_FOUND with no
 * detail or POI list, any exception gives NETWORK_ERROR, and reverseGeoCode returns true every
 * time.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup; the listener set when the answer arrives gets it. */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        Gazetteer.inBackground(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(option.location);
                Gazetteer.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetReverseGeoCodeResult(result);
                    }
                });
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        try {
            JSONObject o = Gazetteer.get(SDKInitializer.getContext(), "reverse",
                    "lat", String.valueOf(point.latitude), "lng", String.valueOf(point.longitude));
            if (!o.optBoolean("found")) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = o.optString("province");
            detail.city = o.optString("city");
            detail.district = o.optString("district");
            detail.street = o.optString("street");
            result.addressDetail = detail;
            result.address = o.optString("address");
            result.poiList = new ArrayList<>();
            JSONArray pois = o.optJSONArray("pois");
            for (int i = 0; pois != null && i < pois.length(); i++) {
                JSONObject p = pois.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.name = p.optString("name");
                poi.address = p.optString("address");
                poi.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
                result.poiList.add(poi);
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }
}
