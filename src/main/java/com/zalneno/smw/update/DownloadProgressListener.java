package com.zalneno.smw.update;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
	/**
	 * @param size bytes downloaded so far
	 */
	void onDownloadSize(int size);
}
