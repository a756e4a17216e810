package com.zalneno.smw.model;

import java.util.List;

/**
 * 搜索返回结果的Reponse
 */
public class SearchResultListResponse {

	/**
	 * 用户模糊查询结果数组
	 */
	public List<ServiceInfo> ugcList;
		
	/**
	 * 服务分类模糊查询结果结果数组
	 */
	public List<ServiceInfo> serviceList;

}
