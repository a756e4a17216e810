/*
 * One flat record for both kinds of search result; which group of fields is filled depends on the
 * kind, and the others stay null. Every value, including the access code and the zone flag, is
 * kept as a String.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 搜索结果中的一项。服务结果用 service* 字段（accessAuthority 为访问权限代码）；
 * 用户内容(UGC)结果用 title、subtitle、imageUrl、ugcUrl。
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String serviceId;

	public String serviceName;

	public String serviceUrl;

	public String serviceImage;

	public String serviceDescription;

	public String serviceTel; // 服务电话

	public String serviceProvider; // 服务提供单位

	/**
	 * 访问权限，数字字符串
	 */
	public String accessAuthority;

	// 专区
	public String superState; // 0专区未开启,1专区已开启
	public String serviceSuperUrl;
	public String serviceSuperNav;
	public String serviceSuperShareDes;

	// 用户内容
	public String title;
	public String subtitle;
	public String imageUrl;
	public String ugcUrl;

	/**
	 * Prints only id, name, url, title and ugcUrl, not the zone or contact fields.
	 */
	@Override
	public String toString() {
		return "ServiceInfo [serviceId=" + serviceId + ", serviceName=" + serviceName
				+ ", serviceUrl=" + serviceUrl + ", title=" + title + ", ugcUrl=" + ugcUrl + "]";
	}
}
