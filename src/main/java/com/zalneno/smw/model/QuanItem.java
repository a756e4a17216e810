/*
 * Holds one item's rule, display texts, cp fields, status, validity dates and service details,
 * plus an isExpand flag that starts false.
 */
package com.zalneno.smw.model;

public class QuanItem {
	public String rule;
	public String discountText;
	public String minimumText;
	public String cpNum;
	public String cpName;
	public String cpCount;
	public String status;
	public String expiryDateStart;
	public String expiryDateEnd;
	public String serviceName;
	public String serviceImage;
	public String serviceUrl;
	public boolean isExpand = false;

	/**
	 * Compares by cpNum alone, so two items with the same cpNum but different status count as
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof QuanItem) && (((QuanItem) o).cpNum.equals(this.cpNum));
	}
}
