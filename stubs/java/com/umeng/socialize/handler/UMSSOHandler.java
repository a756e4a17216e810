/* Stand-in for Umeng's share SDK UMSSOHandler (not served): a platform handler with no members the app calls. */
package com.umeng.socialize.handler;

public class UMSSOHandler {
}
