/* Stand-in for Umeng's share SDK UMWXHandler (not served): the WeChat handler, with no members the app calls. */
package com.umeng.socialize.handler;

public class UMWXHandler extends UMSSOHandler {
}
