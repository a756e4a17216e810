/*
 * A serializable model of one city for the city list. Every field but level is a string that
 * starts as null. The DB adapter and the server parser both fill it through the setters, and level
 * drives which cities count as recommended.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 城市列表中的一个城市。对应城市列表表的 city_code、city_name、app_id、app_key、city_name_key、
 * service_tel、open_state、level 列；服务器城市列表里的 cityCode、cityName、cityNamePy、level、
 * serviceTel、openState 也填到这里。level 大于0的为热门城市，按 level 从小到大排列。
 */
public class CityListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;
	/**
	 * 城市名拼音，用于按字母检索
	 */
	private String cityNameKey;
	private String appID;
	private String appKey;
	private String serviceTel;
	private String openState;
	/**
	 * Starts at 0, so a city built without a level counts as not recommended. setLevel(null) still
	 * stores null; getLevel hides it, but toString prints "null".
	 */
	private Integer level = 0;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNameKey() {
		return cityNameKey;
	}

	public void setCityNameKey(String cityNameKey) {
		this.cityNameKey = cityNameKey;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getOpenState() {
		return openState;
	}

	public void setOpenState(String openState) {
		this.openState = openState;
	}

	/**
	 * A level read back as null from the database counts as 0, so comparisons never unbox null.
	 */
	public Integer getLevel() {
		return level == null ? 0 : level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "CityListModel [cityCode=" + cityCode + ", cityName=" + cityName
				+ ", cityNameKey=" + cityNameKey + ", level=" + level
				+ ", serviceTel=" + serviceTel + ", openState=" + openState + "]";
	}
}
