/*
 * A serializable holder for one H5 app entry. The parser sets the three string fields through the
 * setters, and none of them is checked, so each may stay null.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * H5应用列表中的一项：应用ID、名称和入口地址，由UserProxy.parseAppList从body数组的id、name、url填入。
 */
public class AppModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "AppModel [id=" + id + ", name=" + name + ", url=" + url + "]";
	}
}
