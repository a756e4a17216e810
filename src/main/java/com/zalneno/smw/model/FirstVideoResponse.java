/*
 * Holds one serializable video record: name, source, URLs, reservation count, first publish time
 * and chat room id, all as strings.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class FirstVideoResponse implements Serializable{
    public String videoName;
    public String videoFrom;
    public String videoUrl;
    public String coverUrl;
    public String reservationNumber;
    public String id;
    public String firstPublishTime;
    public String chatRoomId;
	
}
