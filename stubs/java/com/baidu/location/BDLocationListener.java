/* Stand-in for Baidu's location SDK BDLocationListener (not served): the location callback the app implements. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
