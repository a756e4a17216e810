/*
 * Two-level catalog: a catalog id and name, with CategoryList entries that each list GroupResponse
 * service nodes.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;

/**
 * 二级类别数据对象
 */
public class SubServiceItem implements Serializable {

    public String catalog_id;
	public String catalog_name;
	public List<CategoryList> resultList;
	
	/**
	 * Non-static, so each instance holds its enclosing SubServiceItem.
	 */
	public class CategoryList implements Serializable {
		public String catalog_id;
		public String catalog_name;
		public List<QueryServiceGroupResponse.GroupResponse> resultList;
}
}
