/*
 * Holds one mobile number with a plain getter and setter and no checks.
 */
package com.zalneno.smw.model;

/**
 * 校验 accessTicket 的响应：ticket 所属用户的手机号。
 */
public class VertifyAccessTicketRes {

	private String mobilenum;

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}
}
