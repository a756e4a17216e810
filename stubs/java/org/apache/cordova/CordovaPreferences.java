/* Stand-in for Apache Cordova's Android framework (not served): config.xml's <preference>s, by
   lower-case name; a name missing there is looked up in the bundle given by
   setPreferencesBundle (the launching intent's extras). */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {

	private final LinkedHashMap<String, String> prefs = new LinkedHashMap<String, String>();
	private Bundle preferencesBundleExtras;

	public void setPreferencesBundle(Bundle extras) {
		preferencesBundleExtras = extras;
	}

	public void set(String name, String value) {
		prefs.put(name.toLowerCase(Locale.ENGLISH), value);
	}

	private Object lookUp(String name) {
		name = name.toLowerCase(Locale.ENGLISH);
		String value = prefs.get(name);
		if (value != null) {
			return value;
		}
		return preferencesBundleExtras != null ? preferencesBundleExtras.get(name) : null;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		Object value = lookUp(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
	}

	public String getString(String name, String defaultValue) {
		Object value = lookUp(name);
		return value != null ? value.toString() : defaultValue;
	}

	/** Puts every preference into the activity's intent: "true"/"false" as booleans, the rest as text. */
	public void copyIntoIntentExtras(Activity action) {
		for (Map.Entry<String, String> e : prefs.entrySet()) {
			String value = e.getValue();
			if (value == null) {
				continue;
			}
			if ("true".equals(value) || "false".equals(value)) {
				action.getIntent().putExtra(e.getKey(), Boolean.parseBoolean(value));
			} else {
				action.getIntent().putExtra(e.getKey(), value);
			}
		}
	}
}
