/*
 * Holds a group member's nickname and user id, and is serializable.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class GroupMemberItem implements Serializable{
	public String nickname;
	public String userId;

}
