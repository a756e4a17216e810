/*
 * Holds an app's name, key, description, level and creation time, and compares instances by value.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

public class CheckAppKeyResponse {
	public String appname;
	public String appkey;
	public String description;
	public int reqprvlvl;
	public String createTime;

	/**
	 * Mixes the four string fields with the usual multiplier 31, with null counted as 0; reqprvlvl
	 * is not part of the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appname == null) ? 0 : appname.hashCode());
		result = prime * result + ((appkey == null) ? 0 : appkey.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result
				+ ((createTime == null) ? 0 : createTime.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, then all five fields to match, with reqprvlvl compared as a
	 * plain int.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CheckAppKeyResponse other = (CheckAppKeyResponse) obj;
		
		return !(!CommonUtil.equals(appkey, other.appkey)
				|| !CommonUtil.equals(appname, other.appname)
				|| !CommonUtil.equals(description, other.description)
				|| reqprvlvl != other.reqprvlvl
				|| !CommonUtil.equals(createTime, other.createTime));
		
	}

	
}
