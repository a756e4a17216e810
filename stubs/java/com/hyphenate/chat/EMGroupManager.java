/* Stand-in for Hyphenate's chat SDK (not served): groups of the signed-in user; nobody is signed
   in, so there are none to load. */
package com.hyphenate.chat;

public class EMGroupManager {

	EMGroupManager() {
	}

	/** Loads the user's groups from the local store: the stand-in has none. */
	public void loadAllGroups() {
	}
}
