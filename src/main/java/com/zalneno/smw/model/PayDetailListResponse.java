/*
 * Parsed charge-detail response: the two totals stay as strings, and each service's charge is one
 * nested entry whose value equality lets a cached card and a fresh one be compared.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 项目收费详情的响应：收入、支出合计和各服务的收费内容。
 */
public class PayDetailListResponse {

	/**
	 * 收入
	 */
	public String income;

	/**
	 * 支出
	 */
	public String expenditure;

	/**
	 * One entry per service, in the order the response lists them.
	 */
	public List<PayServiceModel> resultList;

	/**
	 * 一个服务的收费内容。作为 GroupResponse.payInfo 随首页卡片一起缓存和比较。
	 */
	public static class PayServiceModel implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 服务ID
		 */
		public String serviced;

		/**
		 * 服务名称
		 */
		public String title;

		/**
		 * 收费内容，空或 "null" 表示没有
		 */
		public String content;

		/**
		 * Two entries are equal only when all three fields match, with null matching null through
		 * Objects.equals; the getClass check means a subclass instance never equals a base one.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			PayServiceModel other = (PayServiceModel) o;
			return Objects.equals(serviced, other.serviced)
					&& Objects.equals(title, other.title)
					&& Objects.equals(content, other.content);
		}

		/**
		 * Built from the same three fields as equals, so equal entries hash alike; change both
		 * methods together.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(serviced, title, content);
		}

		@Override
		public String toString() {
			return "PayServiceModel [serviced=" + serviced + ", title=" + title
					+ ", content=" + content + "]";
		}
	}
}
