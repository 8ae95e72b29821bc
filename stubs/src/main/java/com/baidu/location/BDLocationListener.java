// Stand-in for the Baidu location SDK's BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Wi-Fi hot-spot news; this stand-in has none to send. */
    void onConnectHotSpotMessage(String message, int type);
}
