/*
 * Holds one chat group's name, id, cover, description, type and creation and join times as
 * strings, and is serializable.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class GroupChatItem implements Serializable{
	
	public String createTime;
	
	public String coverimg;
	
	public String descp;
	
	public String groupid;
	
	public String joinTime;
	
	public String groupname;
	
	public String publicx;
	
	public String type;

}
