/*
 * Serializable notice entry: the notice text and its release date string.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * @Description : 视频直播公告实体
 */
public class VideoNoticeItem implements Serializable {

	public String notice;
	public String releaseDate;

}
