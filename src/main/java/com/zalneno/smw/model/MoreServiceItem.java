/*
 * Holds one service entry: its id, name, URL, image, access and depth values, description,
 * provider and phone, super-state fields and catalog id.
 */
package com.zalneno.smw.model;

public class MoreServiceItem {
	public String serviceId;
	
	public String serviceName;
	
	public String serviceUrl;
	
	public String serviceImage;
	
	public int accessAuthority;
	
	public int depthCo;
	
	public String serviceDescription;
	
	public String serviceSuperDes;
	
	public String serviceSuperImage;
	
	public String serviceSuperUrl;
	
	public String serviceSuperNav;
	
	public String serviceProvider;
	
	public String serviceTel;
	
	public String superState;
	
	public String serviceSuperShareDes;
	
	public String catalogId;

}
