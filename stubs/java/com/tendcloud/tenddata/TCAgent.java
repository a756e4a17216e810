/* Stand-in for TalkingData's analytics SDK TCAgent (not served): records nothing. */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
