// Stand-in for the Baidu map SDK's Overlay: the handle of one overlay on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    /** The options the overlay was added with. */
    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
