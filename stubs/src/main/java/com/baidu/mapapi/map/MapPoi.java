// Stand-in for the Baidu map SDK's MapPoi: a labelled map point handed to OnMapClickListener.onMapPoiClick
// (this stand-in draws no labelled points, so it never makes one).
package com.baidu.mapapi.map;

public class MapPoi {
}
