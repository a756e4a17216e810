/*
 * Callback contract through which a received Baidu BDLocation is handed to a listener.
 */
package com.zalneno.smw.service.module.interf;

import com.baidu.location.BDLocation;

public interface ILocationListener {
    public void onReceiveLocation(BDLocation location);
}
