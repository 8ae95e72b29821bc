// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status and the click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private OnMapClickListener clickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    /** Nothing is drawn, so the animation ends at once at the new status. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return clickListener;
    }

    /** A tap dx, dy pixels from the view centre: the point there (Web Mercator, 256 px tiles at the status zoom). */
    void tap(float dx, float dy, float density) {
        if (clickListener == null || status == null || status.target == null) return;
        double world = 256 * Math.pow(2, status.zoom) * density;
        double x = (status.target.longitude + 180) / 360 + dx / world;
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI) + dy / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        clickListener.onMapClick(new LatLng(lat, x * 360 - 180));
    }
}
