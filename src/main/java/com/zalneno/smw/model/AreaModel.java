/*
 * A serializable holder for one row of the area table, with codes kept as int. AreaTableDao fills
 * it column by column from a cursor in queryAreas.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 地区表(areatable)中的一行：地区编码、名称、类型和上级地区编码。顶级地区的上级编码为1。
 */
public class AreaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int area_code;
	private String area_name;
	/**
	 * Holds 1 for a province, 2 for a city and 3 for a district, as in AreaTableDao's seed rows;
	 * the seeds give the municipalities only types 1 and 3.
	 */
	private int area_type;
	private int parentcode;

	public int getArea_code() {
		return area_code;
	}

	public void setArea_code(int area_code) {
		this.area_code = area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public int getArea_type() {
		return area_type;
	}

	public void setArea_type(int area_type) {
		this.area_type = area_type;
	}

	public int getParentcode() {
		return parentcode;
	}

	public void setParentcode(int parentcode) {
		this.parentcode = parentcode;
	}

	@Override
	public String toString() {
		return "AreaModel [area_code=" + area_code + ", area_name=" + area_name
				+ ", area_type=" + area_type + ", parentcode=" + parentcode + "]";
	}
}
