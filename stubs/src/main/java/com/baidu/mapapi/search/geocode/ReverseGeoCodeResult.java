// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    AddressComponent addressDetail;
    String address;
    LatLng location;
    List<PoiInfo> poiList;

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    /** Null when nothing was found. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Null when nothing was found. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
