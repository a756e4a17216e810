/* Stand-in for Hyphenate's chat SDK (not served): conversations of the signed-in user; nobody is
   signed in, so there are none to load. */
package com.hyphenate.chat;

public class EMChatManager {

	EMChatManager() {
	}

	/** Loads the user's conversations from the local store: the stand-in holds none. */
	public void loadAllConversations() {
	}
}
