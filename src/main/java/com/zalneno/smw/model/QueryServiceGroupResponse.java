/*
 * Carries the service list reply: body holds top-level GroupResponse nodes, and each node can hold
 * child nodes in contents, so the reply forms a tree of groups and items. GroupResponse extends
 * CachedGroupView.ServiceViewStyle and hands back its slidetype through getServiceViewStyle, so
 * that one field drives how a node is shown. Its equals decides identity by contentId when one is
 * set, and falls back to a field-by-field match only when both ids are null.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

import java.util.List;

/**
 * 获取服务项目列表的响应对象
 */
public class QueryServiceGroupResponse {

	/**
	 * 服务项目列表结果集
	 */
	public List<GroupResponse> body;
	
	/**
	 * Node of the service tree; contents nests further GroupResponse nodes to any depth, and
	 * depthCo holds a level value that nothing here keeps in step with the actual nesting.
	 */
	@SuppressWarnings("serial")
	public static class GroupResponse extends CachedGroupView.ServiceViewStyle  {
		/**
		 * 类别ID
		 */
		public String contentId;
		/**
		 * 类别名称
		 */
		public String contentName;
		/**
		 * 类别小图标URL
		 */
		public String contentUrl;
		/**
		 * 类别显示顺序
		 */
		public String contentOrder;
		/**
		 * 返回结果类型
		 */
		public String contentType;
		/**
		 * 是否是组 0代表否 1代表是
		 */
		public String isGroup;
		/**
		 * 是否在首页中显示，数值越大则越靠前
		 */
		public int navigation;
		/**
		 * 层级
		 */
		public int depthCo;
		/**
		 * 子项目列表
		 */
		public List<GroupResponse> contents;
		/**
		 * 滑动导航页面展示类型
		 */
		public int slidetype;
		public String slidetypeCode;// 部件的展示名（购物卡片按它取电商信息）
		/**
		 * 是否选择，用在附近或推荐等地方
		 */
		public boolean isSelect = false;
		public String contentImage;
		
		public String serviceTel; // 服务电话
		public String serviceProvider; // 服务提供单位
		public String ratio;
		public String h5;
		public int contentShowNum;
		public int accessAuthority;
		public List<PayDetailListResponse.PayServiceModel> payInfo;// 服务收费内容
		
		//专区
		public String superState;// 0专区未开启,1专区已开启,默认0
		public String serviceSuperDes;// 专区描述
		public String serviceSuperUrl;// 专区跳转地址
		public String serviceSuperImage;// 专区封面
		public String serviceSuperNav;// 专区导航条名称
		public String serviceSuperShareDes;// 专区分享描述
		public String contentDesc;
		
		/**
		 * Two nodes with contentId "A" are equal even if their names, images or children differ,
		 * because the id branch below returns at once; every later check runs only when both ids
		 * are null.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GroupResponse other = (GroupResponse) obj;
			// 有类别ID时只按ID比较，否则逐个字段比较
			if (contentId == null) {
				if (other.contentId != null)
					return false;
			} else {
				return contentId.equals(other.contentId);
			}
			// With both ids null, these four fields are checked first, and payInfo goes through
			// CommonUtil.equals rather than a direct list comparison.
			if (slidetype != other.slidetype) {
				return false;
			} else if (accessAuthority != other.accessAuthority) {
				return false;
			} else if (contentShowNum != other.contentShowNum) {
				return false;
			} else if ((!CommonUtil.equals(payInfo,other.payInfo))) {
				return false;
			}
			if (contentId == null) {
				if (other.contentId != null)
					return false;
			} else if (!contentId.equals(other.contentId))
				return false;
			if (contentImage == null) {
				if (other.contentImage != null)
					return false;
			} else if (!contentImage.equals(other.contentImage))
				return false;
			if (contentName == null) {
				if (other.contentName != null)
					return false;
			} else if (!contentName.equals(other.contentName))
				return false;
			if (contentOrder == null) {
				if (other.contentOrder != null)
					return false;
			} else if (!contentOrder.equals(other.contentOrder))
				return false;
			if (contentUrl == null) {
				if (other.contentUrl != null)
					return false;
			} else if (!contentUrl.equals(other.contentUrl))
				return false;
			// List.equals compares children in order and calls this same equals on each pair, so
			// children with ids A then B do not match children B then A.
			if (contents == null) {
				if (other.contents != null)
					return false;
			} else if (!contents.equals(other.contents))
				return false;
			if (isGroup == null) {
				if (other.isGroup != null)
					return false;
			} else if (!isGroup.equals(other.isGroup))
				return false;
			if (navigation != other.navigation)
				return false;
			if (serviceProvider == null) {
				if (other.serviceProvider != null)
					return false;
			} else if (!serviceProvider.equals(other.serviceProvider))
				return false;
			if (superState == null) {
				if (other.superState != null)
					return false;
			} else if (!superState.equals(other.superState))
				return false;
			if (serviceSuperDes == null) {
				if (other.serviceSuperDes != null)
					return false;
			} else if (!serviceSuperDes.equals(other.serviceSuperDes))
				return false;
			if (serviceSuperUrl == null) {
				if (other.serviceSuperUrl != null)
					return false;
			} else if (!serviceSuperUrl.equals(other.serviceSuperUrl))
				return false;
			if (serviceSuperImage == null) {
				if (other.serviceSuperImage != null)
					return false;
			} else if (!serviceSuperImage.equals(other.serviceSuperImage))
				return false;
			if (serviceSuperNav == null) {
				if (other.serviceSuperNav != null)
					return false;
			} else if (!serviceSuperNav.equals(other.serviceSuperNav))
				return false;
			if (serviceSuperShareDes == null) {
				if (other.serviceSuperShareDes != null)
					return false;
			} else if (!serviceSuperShareDes.equals(other.serviceSuperShareDes))
				return false;
			if (serviceProvider == null) {
				if (other.serviceProvider != null)
					return false;
			} else if (!serviceProvider.equals(other.serviceProvider))
				return false;
			// Reached only when both ids are null and every compared field matches; contentType,
			// depthCo, slidetypeCode, isSelect, serviceTel, ratio, h5 and contentDesc never take
			// part, so nodes that differ only there count as equal.
			return true;
		}
		/**
		 * Returns slidetype unchanged, so changing slidetype changes the view style and, for nodes
		 * without an id, the outcome of equals.
		 */
		@Override
		public int getServiceViewStyle() {
			return slidetype;
		}
		
		
		
	}
}
