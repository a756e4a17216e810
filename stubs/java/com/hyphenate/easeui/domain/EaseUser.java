/* Stand-in for Hyphenate's EaseUI kit (not served): a chat user's name, nickname and avatar. */
package com.hyphenate.easeui.domain;

public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}
}
