/*
 * Shopping card data; it reports card style 5 and compares by group name and icon.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;

import java.util.Objects;

/**
 * 首页购物卡片（卡片类型5）的数据。分组名称和图标由首页模块的配置填入。
 */
public class ShoppingResponse extends CachedGroupView.ServiceViewStyle {

	public String groupname;

	public String groupicon;

	/**
	 * The constant 5 ties this class to the shopping card type.
	 */
	@Override
	public int getServiceViewStyle() {
		return 5;
	}

	/**
	 * Equal when name and icon match, so two cards built from the same module config count as
	 * unchanged.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ShoppingResponse other = (ShoppingResponse) o;
		return Objects.equals(groupname, other.groupname)
				&& Objects.equals(groupicon, other.groupicon);
	}

	@Override
	public int hashCode() {
		return Objects.hash(groupname, groupicon);
	}
}
