/* Stand-in for iFlytek's speech SDK SpeechUtility (not served): no speech service is available; createUtility returns null, as the SDK does where it cannot start. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return null;
    }

    /** The utility createUtility made; null here, as no speech service is available. */
    public static SpeechUtility getUtility() {
        return null;
    }
}
