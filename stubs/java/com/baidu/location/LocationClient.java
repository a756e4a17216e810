/* Stand-in for Baidu's location SDK LocationClient (not served): no location service is available; the client starts and stops but never reports a fix to its listeners. */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** requestLocation(): the client is not started. */
    private static final int NOT_STARTED = 1;
    /** requestLocation(): started, but no location service answers. */
    private static final int NO_SERVICE = 2;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** No fix is ever produced; the result says why. */
    public int requestLocation() {
        return started ? NO_SERVICE : NOT_STARTED;
    }
}
