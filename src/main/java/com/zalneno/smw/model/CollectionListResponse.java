/*
 * Holds one page of collected services: the page number and size, the page and record totals, and
 * the entries on that page.
 */
package com.zalneno.smw.model;

import java.util.List;

public class CollectionListResponse {
	
	public int pageNo;
	
	public int pageSize;
	
	public int totalPage;
	
	public int totalRecord;
	
	public List<collectionItem> resultList;
	
	/**
	 * A non-static inner class, so each entry is tied to an enclosing response object; isSelected
	 * is a selection flag kept next to the service data.
	 */
	public class collectionItem{
		
		public String serviceId;
		
		public String serviceName;
		
		public String imageMD5;
		
		public String serviceUrl;
		
		public String serviceImage;
		
		public int accessAuthority;
		
		public int depthCo;
		
		public int navigation;
		
		public String serviceDescription;
		
		public String serviceSuperDes;
		
		public String serviceSuperImage;
		
		public String serviceSuperUrl;
		
		public String serviceSuperNav;
		
		public String serviceProvider;
		
		public String serviceTel;
		
		public String superState;
		
		public String serviceSuperShareDes;
		
		public boolean isSelected;

	}

}
