/*
 * Serializable video list entry with id, name, video and cover URLs, view count as text, and an
 * introduction.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * @Description : 视频直播内容实体
 */
public class VideoListItem implements Serializable {

    public String id;
    public String videoName;
    public String videoUrl;
    public String coverUrl;
    public String views;
    public String videoIntroduction;
}
