/* Stand-in for Didi's open SDK DIOpenSDK (not served): opens no Didi page. */
package com.sdu.didi.openapi;

import android.content.Context;

import java.util.HashMap;

public class DIOpenSDK {

    private DIOpenSDK() {
    }

    public static void showDDPage(Context context, HashMap<String, String> params) {
    }
}
