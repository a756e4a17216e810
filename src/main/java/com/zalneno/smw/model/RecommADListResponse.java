/*
 * Parsed list of channel ads; each ad compares by value, so a cached list can be checked against a
 * fresh one.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 频道轮播广告列表的响应。
 */
public class RecommADListResponse {

	public List<AdItem> body;

	/**
	 * 一条轮播广告：标题、图片地址（相对图片服务器）和点击后打开的地址。
	 */
	public static class AdItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String adTitle;

		public String imgUrl;

		public String adUrl;

		/**
		 * Equal only when title, image path and link all match, nulls included.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			AdItem other = (AdItem) o;
			return Objects.equals(adTitle, other.adTitle)
					&& Objects.equals(imgUrl, other.imgUrl)
					&& Objects.equals(adUrl, other.adUrl);
		}

		/**
		 * Uses the same three fields as equals so equal ads hash alike.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(adTitle, imgUrl, adUrl);
		}

		@Override
		public String toString() {
			return "AdItem [adTitle=" + adTitle + ", imgUrl=" + imgUrl + ", adUrl=" + adUrl + "]";
		}
	}
}
