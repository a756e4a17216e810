package com.zalneno.smw.model;

/**
 * One service's link pair: the external sourceUrl and the localUrl that stands in for it.
 */
public class BlackListModel {
	
	public String serviceId;    //应用服务id
	
	public String serviceName;    //应用名称
	
	public String sourceUrl;    //外链Url
	
	public String localUrl;    //本地Url

}
