/*
 * Represents one user-generated content item in a list: post data, up to five picture slots,
 * author, counts, and the display data of the related service and category. It extends
 * CachedGroupView.ServiceViewStyle and reports a fixed style of 32. hashCode and equals work as a
 * pair: every field that hashCode reads is also compared by equals, userName and userHead are
 * compared but not hashed, and showUrl takes part in neither.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

public class UGCListResponse extends CachedGroupView.ServiceViewStyle {
	public String id = null;
	public String serviceId = null;
	public int classType;
	public int score;
	public String pic1 = null;
	public String pic2 = null;
	public String pic3 = null;
	public String pic4 = null;
	public String pic5 = null;
	public String userId = null;
	public String userName = null;
	public String userHead = null;
	public int commentNum;
	public int likeNum;
	public String emoji = null;
	public String label = null;
	public String isHot = null;
	public String status = null;
	public long publishTime;
	public String recommend = null;
	
	// 服务名称、服务图标、类目名称、类目图标、宣传链接
	public String serviceName = null;
	public String serviceIcon = null;
	public String className = null;
	public String classIcon = null;
	/**
	 * Left out of both equals and hashCode, so two items that differ only in this link count as
	 * equal.
	 */
	public String showUrl = null;		//宣传链接的地址
	
	@Override
	public int getServiceViewStyle() {
		// A constant, so every item of this type gets the same style whatever its fields hold.
		return 32;
	}
	@Override
	public int hashCode() {
		// A 31-multiplier fold: the running result is multiplied by 31 and each field's hash is
		// added (0 for null), with int overflow wrapping silently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((serviceId == null) ? 0 : serviceId.hashCode());
		result = prime * result + classType;
		result = prime * result + score;
		result = prime * result + ((pic1 == null) ? 0 : pic1.hashCode());
		result = prime * result + ((pic2 == null) ? 0 : pic2.hashCode());
		result = prime * result + ((pic3 == null) ? 0 : pic3.hashCode());
		result = prime * result + ((pic4 == null) ? 0 : pic4.hashCode());
		result = prime * result + ((pic5 == null) ? 0 : pic5.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + commentNum;
		result = prime * result + likeNum;
		result = prime * result + ((emoji == null) ? 0 : emoji.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((isHot == null) ? 0 : isHot.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		// The long publishTime is added in long arithmetic and the sum is then cast, which keeps
		// only the low 32 bits; e.g. a publishTime of 4294967296 (2^32) has the same effect as 0.
		result = (int) (prime * result + publishTime);
		result = prime * result
				+ ((recommend == null) ? 0 : recommend.hashCode());
		result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
		result = prime * result + ((serviceIcon == null) ? 0 : serviceIcon.hashCode());
		result = prime * result + ((className == null) ? 0 : className.hashCode());
		result = prime * result + ((classIcon == null) ? 0 : classIcon.hashCode());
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
		UGCListResponse other = (UGCListResponse) obj;
		// Fields are checked in declaration order and the first mismatch returns false; reference
		// fields go through CommonUtil.equals and primitive fields through !=.
		if (!CommonUtil.equals(id, other.id)) {
			return false;
		} else if (!CommonUtil.equals(serviceId, other.serviceId)) {
			return false;
		} else if (classType != other.classType) {
			return false;
		} else if (score != other.score) {
			return false;
		} else if (!CommonUtil.equals(pic1, other.pic1)) {
			return false;
		} else if (!CommonUtil.equals(pic2, other.pic2)) {
			return false;
		} else if (!CommonUtil.equals(pic3, other.pic3)) {
			return false;
		} else if (!CommonUtil.equals(pic4, other.pic4)) {
			return false;
		} else if (!CommonUtil.equals(pic5, other.pic5)) {
			return false;
		} else if (!CommonUtil.equals(userId, other.userId)) {
			return false;
		} else if (!CommonUtil.equals(userName, other.userName)) {
			return false;
		} else if (!CommonUtil.equals(userHead, other.userHead)) {
			return false;
		} else if (commentNum != other.commentNum) {
			return false;
		} else if (likeNum != other.likeNum) {
			return false;
		} else if (!CommonUtil.equals(emoji, other.emoji)) {
			return false;
		} else if (!CommonUtil.equals(label, other.label)) {
			return false;
		} else if (!CommonUtil.equals(isHot, other.isHot)) {
			return false;
		} else if (!CommonUtil.equals(status, other.status)) {
			return false;
		} else if (publishTime != other.publishTime) {
			return false;
		}  else if (!CommonUtil.equals(recommend, other.recommend)) {
			return false;
		} else if (!CommonUtil.equals(serviceName, other.serviceName)) {
			return false;
		} else if (!CommonUtil.equals(serviceIcon, other.serviceIcon)) {
			return false;
		} else if (!CommonUtil.equals(className, other.className)) {
			return false;
		} else if (!CommonUtil.equals(classIcon, other.classIcon)) {
			return false;
		}
		return true;
	}
}
