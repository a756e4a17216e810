/* Stand-in for Umeng's share SDK Config (not served): a flag the stand-in reads nowhere. */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;

    private Config() {
    }
}
