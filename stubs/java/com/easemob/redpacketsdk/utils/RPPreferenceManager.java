/* Stand-in for Easemob's red-packet SDK (not served): keeps the red-packet server's settings and
   token lifetime in the SharedPreferences file "rp_preferences". Before init(Context) the values
   are held in memory and written out at init. */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class RPPreferenceManager {

	public static final String PREFERENCES_NAME = "rp_preferences";

	private static final RPPreferenceManager INSTANCE = new RPPreferenceManager();

	private final Map<String, Object> pending = new LinkedHashMap<String, Object>();
	private SharedPreferences preferences;

	private RPPreferenceManager() {
	}

	public static RPPreferenceManager getInstance() {
		return INSTANCE;
	}

	/** Called where the red-packet SDK is initialised with the app's context. */
	public static synchronized void init(Context context) {
		INSTANCE.preferences = context.getApplicationContext()
				.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, Object> e : INSTANCE.pending.entrySet()) {
			INSTANCE.put(e.getKey(), e.getValue());
		}
		INSTANCE.pending.clear();
	}

	private synchronized void put(String key, Object value) {
		if (preferences == null) {
			pending.put(key, value);
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.apply();
	}

	/** ms the token stays valid */
	public void setTokenExpiresTime(long time) {
		put("token_expires_time", time);
	}

	/** the greetings a sender picks from, as a JSON array */
	public void setGreetings(String greetings) {
		put("greetings", greetings);
	}

	/** the fixed greetings of random packets, as a JSON array */
	public void setRandomGreeting(String greetings) {
		put("random_greeting", greetings);
	}

	/** image of an opened packet */
	public void setOpenUrl(String url) {
		put("open_url", url);
	}

	/** background image of a packet */
	public void setBgUrl(String url) {
		put("bg_url", url);
	}

	/** most money in one packet */
	public void setLimit(String limit) {
		put("limit", limit);
	}

	public void setMinLimit(String minLimit) {
		put("min_limit", minLimit);
	}

	/** true: the pay password is sent as SHA-256 */
	public void setSHA256(boolean isSHA256) {
		put("is_sha256", isSHA256);
	}

	public void setOwnerName(String ownerName) {
		put("owner_name", ownerName);
	}

	/** when the settings were fetched, ms since the epoch */
	public void setSettingExpiresTime(long time) {
		put("setting_expires_time", time);
	}

	public void setMinWithdrawMoney(String money) {
		put("min_withdraw_money", money);
	}

	public void setMaxWithdrawMoney(String money) {
		put("max_withdraw_money", money);
	}

	public void setJDMaxChargeMoney(String money) {
		put("jd_max_charge_money", money);
	}

	/** most packets in one group packet */
	public void setMaxPacketCount(int count) {
		put("max_packet_count", count);
	}

	public void setMinTransferMoney(String money) {
		put("min_transfer_money", money);
	}

	public void setMaxTransferMoney(String money) {
		put("max_transfer_money", money);
	}

	public void setInsuranceDes(String des) {
		put("insurance_des", des);
	}
}
