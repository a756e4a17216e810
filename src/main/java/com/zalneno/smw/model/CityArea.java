/*
 * A serializable pair of district name and district code. Both fields are strings and stay null
 * until they are set, and nothing checks them.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 城市下的一个区县：名称和编码。发布问题时按所选区县名称查出其编码。
 */
public class CityArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areacode;
	private String areaname;

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	@Override
	public String toString() {
		return "CityArea [areacode=" + areacode + ", areaname=" + areaname + "]";
	}
}
