/*
 * Holds one user's ranking entry: identity and avatar fields, reply, comment and like counts, and
 * contribution figures. It is shown through CachedGroupView.ServiceViewStyle with the fixed style
 * 31. equals and hashCode read the same ten fields in the same order.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

public class UGCRankResponse extends CachedGroupView.ServiceViewStyle {
	public String userId = null;
	public String userName = null;
	public String userHead = null;
	public String userMobile = null;
	public int reNum;
	public int comNum;
	public int likeNum;
	public int contribution;
	public int addValue;
	public int totalContri;
	
	@Override
	public int getServiceViewStyle() {
		// A constant style, shared by every rank entry whatever its data.
		return 31;
	}
	@Override
	public int hashCode() {
		// Folds all ten fields with multiplier 31, using 0 for a null string; int overflow wraps
		// silently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + ((userHead == null) ? 0 : userHead.hashCode());
		result = prime * result + ((userMobile == null) ? 0 : userMobile.hashCode());
		result = prime * result + reNum;
		result = prime * result + comNum;
		result = prime * result + likeNum;
		result = prime * result + contribution;
		result = prime * result + addValue;
		result = prime * result + totalContri;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UGCRankResponse other = (UGCRankResponse) obj;
		// Stops at the first field that differs; strings go through CommonUtil.equals and ints
		// through !=.
		if (!CommonUtil.equals(userId, other.userId)) {
			return false;
		} else if (!CommonUtil.equals(userName, other.userName)) {
			return false;
		} else if (!CommonUtil.equals(userHead, other.userHead)) {
			return false;
		} else if (!CommonUtil.equals(userMobile, other.userMobile)) {
			return false;
		} else if (reNum != other.reNum) {
			return false;
		} else if (comNum != other.comNum) {
			return false;
		} else if (likeNum != other.likeNum) {
			return false;
		} else if (contribution != other.contribution) {
			return false;
		} else if (addValue != other.addValue) {
			return false;
		} else if (totalContri != other.totalContri) {
			return false;
		}
		return true;
	}
}
