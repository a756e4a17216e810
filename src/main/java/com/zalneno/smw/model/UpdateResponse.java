/*
 * Version-check result; only isupload is numeric, the other three stay strings, and toString
 * prints all four.
 */
package com.zalneno.smw.model;

/**
 * 版本检查的响应：最新版本号、升级说明、是否强制更新和安装包的下载路径（相对更新服务器）。
 */
public class UpdateResponse {

	public String version_id;

	public String upgrand_desc;

	/**
	 * 1 表示强制更新
	 */
	public int isupload;

	public String download_path;

	@Override
	public String toString() {
		return "UpdateResponse [version_id=" + version_id + ", upgrand_desc=" + upgrand_desc
				+ ", isupload=" + isupload + ", download_path=" + download_path + "]";
	}
}
