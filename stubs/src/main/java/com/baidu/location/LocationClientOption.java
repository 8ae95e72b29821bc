// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;
    boolean cacheDisabled;
    boolean needDeviceDirect;
    String coorType = "gcj02";
    String prodName;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    /** With GPS on, the GPS provider's fix counts too. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** With it, the fix carries its address from the gazetteer. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
