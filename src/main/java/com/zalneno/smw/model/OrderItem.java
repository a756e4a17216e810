/*
 * Holds one order's id, name, state, price, service name and image, source, detail URL and
 * creation time.
 */
package com.zalneno.smw.model;

public class OrderItem {
	public String orderDetailUrl;
	public String orderState;
	public String price;
	public String serviceName;
	public String serviceImage;
	public String orderName;
	public String orderId;
	public String source;
	public String createTime;

}
