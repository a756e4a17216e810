/*
 * Holds a news article's display data: private fields with getters only, plus four public,
 * writable special-zone fields. equals and hashCode both cover every field, and toString prints
 * only the id, name, date and link fields.
 */
package com.zalneno.smw.business.voice.vo;

import java.io.Serializable;
import java.util.Objects;

/**
 * 资讯文章的基本信息：标题、摘要、图片（逗号分隔的多个地址）、发布时间、评论数和地址。
 * isOuter 为 true 时打开外部地址 outerUrl，否则打开发布地址 pubPath。
 * businesstype 为逗号分隔的业务类型，首项 "1" 表示显示角标。
 */
public class ArticleBasicVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String summary;
	private String imgUrl;
	private String publishdate;
	private String businesstype;
	private String commentCount;
	private String pubPath;
	private String outerUrl;
	/**
	 * Together with outerUrl and pubPath, this decides which address the article opens.
	 */
	private boolean isOuter;

	// 专区
	public String superState; // 0专区未开启,1专区已开启
	/**
	 * These public fields can be changed directly, and any change alters equals and hashCode.
	 */
	public String serviceSuperUrl;
	public String serviceSuperNav;
	public String serviceSuperShareDes;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getPubPath() {
		return pubPath;
	}

	public String getOuterUrl() {
		return outerUrl;
	}

	public boolean isOuter() {
		return isOuter;
	}

	/**
	 * 各字段都相同才相等，首页通知/资讯卡片的缓存比较依赖于此。
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ArticleBasicVo other = (ArticleBasicVo) o;
		// All fourteen fields must match, including the public ones, compared null-safely with
		// Objects.equals.
		return isOuter == other.isOuter
				&& Objects.equals(id, other.id)
				&& Objects.equals(name, other.name)
				&& Objects.equals(summary, other.summary)
				&& Objects.equals(imgUrl, other.imgUrl)
				&& Objects.equals(publishdate, other.publishdate)
				&& Objects.equals(businesstype, other.businesstype)
				&& Objects.equals(commentCount, other.commentCount)
				&& Objects.equals(pubPath, other.pubPath)
				&& Objects.equals(outerUrl, other.outerUrl)
				&& Objects.equals(superState, other.superState)
				&& Objects.equals(serviceSuperUrl, other.serviceSuperUrl)
				&& Objects.equals(serviceSuperNav, other.serviceSuperNav)
				&& Objects.equals(serviceSuperShareDes, other.serviceSuperShareDes);
	}

	@Override
	public int hashCode() {
		// Hashes the same fourteen fields as equals, so equal objects get equal hash codes.
		return Objects.hash(id, name, summary, imgUrl, publishdate, businesstype, commentCount,
				pubPath, outerUrl, isOuter, superState, serviceSuperUrl, serviceSuperNav,
				serviceSuperShareDes);
	}

	@Override
	public String toString() {
		// Leaves out the summary, image, counts and zone fields, so two unequal objects can print
		// the same text.
		return "ArticleBasicVo [id=" + id + ", name=" + name + ", publishdate=" + publishdate
				+ ", isOuter=" + isOuter + ", outerUrl=" + outerUrl + ", pubPath=" + pubPath + "]";
	}
}
