/*
 * Plain holder of one directory catalog; no method checks or changes its fields.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 服务目录中的一个分类：分类名称、层级和其下的服务。层级3的分类作为左侧分组，层级2的分类名作为标题。
 */
public class MoreServiceResponse {

	public String catalogName;

	/**
	 * 分类所在层级
	 */
	public int depth;

	public List<MoreServiceItem> services;
}
