/* Stand-in for Hyphenate's chat SDK (not served): only the conversation types; the stand-in
   client holds no conversations. */
package com.hyphenate.chat;

public class EMConversation {

	public enum EMConversationType {
		/** one-to-one chat */
		Chat,
		GroupChat,
		ChatRoom
	}

	private EMConversation() {
	}
}
