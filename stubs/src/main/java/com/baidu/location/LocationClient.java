// Stand-in for the Baidu location SDK's LocationClient: reports the freshest last known fix of the platform
// LocationManager (network and passive providers, GPS too when the option opens it), with its address from the
// stub server's gazetteer (GET {server_url}place/reverse) when the option asks; answered on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.Gazetteer;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    /** No report reaches the listeners after this. */
    public void stop() {
        started = false;
    }

    /** Asks for one more report while started. */
    public int requestLocation() {
        if (!started) return 1;
        final LocationClientOption asked = option;
        Gazetteer.inBackground(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(asked);
                Gazetteer.onMain(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener l : new ArrayList<>(listeners)) {
                            if (started) l.onReceiveLocation(location);
                        }
                    }
                });
            }
        });
        return 0;
    }

    private BDLocation locate(LocationClientOption asked) {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            if (provider.equals(LocationManager.GPS_PROVIDER) && !asked.openGps) continue;
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: it gives no fix
            }
        }
        if (best == null) return result;
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(best.getTime()));
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        result.speed = best.getSpeed();
        result.satelliteNumber = best.getExtras() == null ? 0 : best.getExtras().getInt("satellites");
        if (asked.needAddress) {
            try {
                JSONObject o = Gazetteer.get(context, "reverse", "lat", String.valueOf(result.latitude), "lng", String.valueOf(result.longitude));
                if (o.optBoolean("found")) {
                    result.province = o.optString("province");
                    result.city = o.optString("city");
                    result.district = o.optString("district");
                    result.street = o.optString("street");
                    result.addrStr = o.optString("address");
                }
            } catch (Exception e) {
                // the fix stands without its address
            }
        }
        return result;
    }
}
