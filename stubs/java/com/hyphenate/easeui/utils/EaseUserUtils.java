/* Stand-in for Hyphenate's EaseUI kit (not served): user profiles come from the chat service,
   which is not available, so no user is known. */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

	private EaseUserUtils() {
	}

	/** The cached profile of username: none, the chat service is not available. */
	public static EaseUser getUserInfo(String username) {
		return null;
	}
}
