/*
 * Holds the statistics client's appid, appkey and version. The constructor turns each null into an
 * empty string and there are no setters, so the getters never return null.
 */
package com.dc.statistic.bean;

/**
 * 统计客户端的初始化参数
 * appid/appkey 由统计平台分配（本工程未提供，保持为空串），version 为上报协议头中的版本号。
 */
public class InitParameter {

    private String appid = "";
    private String appkey = "";
    private String version = "";

    public InitParameter(String appid, String appkey, String version) {
        this.appid = appid == null ? "" : appid;
        this.appkey = appkey == null ? "" : appkey;
        this.version = version == null ? "" : version;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }
}
