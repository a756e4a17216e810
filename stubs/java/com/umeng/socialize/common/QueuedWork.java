/* Stand-in for Umeng's share SDK QueuedWork (not served): a flag the stand-in reads nowhere. */
package com.umeng.socialize.common;

public class QueuedWork {

    public static boolean isUseThreadPool = true;

    private QueuedWork() {
    }
}
