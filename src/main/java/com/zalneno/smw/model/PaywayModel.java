/*
 * One payment channel code together with its list icon.
 */
package com.zalneno.smw.model;

/**
 * 一种支付方式：支付渠道代码和列表中显示的图标（drawable 资源ID）。
 */
public class PaywayModel {

	private String pay_channel;
	/**
	 * Holds a drawable resource id, not a URL, despite the name.
	 */
	private int imageUrl;

	/**
	 * Leaves the channel null and the icon id 0 until the setters are called.
	 */
	public PaywayModel() {
	}

	public PaywayModel(String pay_channel, int imageUrl) {
		this.pay_channel = pay_channel;
		this.imageUrl = imageUrl;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}

	/**
	 * @return 图标的 drawable 资源ID
	 */
	public int getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(int imageUrl) {
		this.imageUrl = imageUrl;
	}
}
