/*
 * Carries one payment order from the page that builds it to the payment screen as an Intent extra,
 * which is why it is Serializable. The constructor copies each of its thirteen String parameters
 * into the public field of the same name, in declaration order.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 发起支付所需的订单数据（商户号、来源、订单号、金额、时间、回调地址、签名等），
 * 由充值页面交给支付页面，字段名与支付请求的参数名一致。
 */
public class PayModel implements Serializable {

	/**
	 * Fixed version number so an order serialized into an Intent reads back the same.
	 */
	private static final long serialVersionUID = 1L;

	public String mer_no;
	public String in_source;
	public String order_no;
	public String subject_name;
	public String order_amt;
	public String order_ccy;
	public String order_time;
	public String order_content;
	public String notify_url;
	public String return_url;
	public String user_id;
	public String sign_type;
	public String signature;

	/**
	 * All parameters are Strings, so a call that swaps two of them still compiles; callers must
	 * pass values in exactly this order.
	 */
	public PayModel(String mer_no, String in_source, String order_no,
			String subject_name, String order_amt, String order_ccy,
			String order_time, String order_content, String notify_url,
			String return_url, String user_id, String sign_type, String signature) {
		this.mer_no = mer_no;
		this.in_source = in_source;
		this.order_no = order_no;
		this.subject_name = subject_name;
		this.order_amt = order_amt;
		this.order_ccy = order_ccy;
		this.order_time = order_time;
		this.order_content = order_content;
		this.notify_url = notify_url;
		this.return_url = return_url;
		this.user_id = user_id;
		this.sign_type = sign_type;
		this.signature = signature;
	}

	/**
	 * Prints every field except the signature.
	 */
	@Override
	public String toString() {
		return "PayModel [mer_no=" + mer_no + ", in_source=" + in_source + ", order_no="
				+ order_no + ", subject_name=" + subject_name + ", order_amt=" + order_amt
				+ ", order_ccy=" + order_ccy + ", order_time=" + order_time
				+ ", order_content=" + order_content + ", notify_url=" + notify_url
				+ ", return_url=" + return_url + ", user_id=" + user_id
				+ ", sign_type=" + sign_type + "]";
	}
}
