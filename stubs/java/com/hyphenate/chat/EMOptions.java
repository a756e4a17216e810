/* Stand-in for Hyphenate's chat SDK (not served): the options EMClient.init is given. */
package com.hyphenate.chat;

public class EMOptions {

	private boolean acceptInvitationAlways = true;

	/** false: a friend request waits for the user's consent */
	public void setAcceptInvitationAlways(boolean value) {
		this.acceptInvitationAlways = value;
	}
}
