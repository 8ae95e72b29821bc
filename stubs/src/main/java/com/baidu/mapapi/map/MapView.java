// Stand-in for the Baidu map SDK's MapView: a layout-usable view holding one BaiduMap; it draws no tiles,
// keeps its control and lifecycle state, and turns a tap into a map click at the tapped point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static String customMapStylePath;
    private final BaiduMap map = new BaiduMap();
    private final String stylePath = customMapStylePath;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The style file for the maps made after this call (kept: nothing is drawn). */
    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Releases the map: every overlay goes. */
    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    public String getStylePath() {
        return stylePath;
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(e.getX() - getWidth() / 2f, e.getY() - getHeight() / 2f, getResources().getDisplayMetrics().density);
        }
        return true;
    }
}
