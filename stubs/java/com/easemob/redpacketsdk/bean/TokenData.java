/* Stand-in for Easemob's red-packet SDK (not served): who asks the red-packet server for a token. */
package com.easemob.redpacketsdk.bean;

public class TokenData {

	/** the chat user id */
	public String imUserId;

	/** the app's user id */
	public String appUserId;

	/** the chat service's access token */
	public String imToken;
}
