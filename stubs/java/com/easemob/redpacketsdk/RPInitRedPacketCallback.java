/* Stand-in for Easemob's red-packet SDK (not served): what the app gives the SDK at init, the
   chat user's token data and the signed-in user's red-packet profile. */
package com.easemob.redpacketsdk;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

public interface RPInitRedPacketCallback {

	/** asked when the SDK needs a token: the app answers through callback */
	void initTokenData(RPValueCallback<TokenData> callback);

	/** the signed-in user's id, nickname and avatar */
	RedPacketInfo initCurrentUserSync();
}
