/*
 * Lazily creates one shared Otto Bus and returns it on every call.
 */
package com.zalneno.smw.utils;

import com.squareup.otto.Bus;

/**
 *
 * Description:otto
 */
public class OttoUtil {
    static Bus bus = null;
    public static Bus getBusInstance(){
        if(null==bus){
            bus=new Bus();
        }
        return bus;
    }

}
