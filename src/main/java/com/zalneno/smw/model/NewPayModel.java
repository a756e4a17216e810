/*
 * Holds one payment order's number, title, amount, time and token as strings, and is serializable.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class NewPayModel implements Serializable {
	private static final long serialVersionUID = 645850212655304077L;

	/**
	 * Copies each argument into the public field of the same name; the no-argument constructor
	 * leaves all five fields null.
	 */
	public NewPayModel(String order_no, String order_title, String order_amt,
			String order_time, String pay_token) {
		this.order_no = order_no;
		this.order_title = order_title;
		this.order_amt = order_amt;
		this.order_time = order_time;
		this.pay_token = pay_token;
	}
	
	public NewPayModel(){
		
	}
	
	public String order_no;
	public String order_title;
	public String order_amt;
	public String order_time;
	public String pay_token;
	
	/**
	 * Lists all five fields, including pay_token.
	 */
	public String toString() {
		return "NewPayModel [order_no=" + order_no + ", order_title="
				+ order_title + ", order_amt=" + order_amt + ", order_time="
				+ order_time + ", pay_token=" + pay_token + "]";
	}
	
}
