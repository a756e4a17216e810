/* Stand-in for Apache Cordova's Android framework (not served): reads the app's res/xml/config.xml
   (<feature name><param name="android-package" value="class"/><param name="onload" .../></feature>,
   <preference name value/>, <content src/>, <access origin subdomains launch-external/>) into
   plugin entries, preferences, whitelists and the launch URL. Without config.xml all are empty
   and the launch URL is file:///android_asset/www/index.html. */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Getters return the parser's own collections, which stay empty until parse(Activity) runs. Each
 * feature's name and params are gathered until its closing tag appends one PluginEntry and resets
 * them. A second parse adds to what the first filled.
 */
public class ConfigXmlParser {

	private static final String TAG = "ConfigXmlParser";

	private String launchUrl = "file:///android_asset/www/index.html";
	private final CordovaPreferences prefs = new CordovaPreferences();
	private final Whitelist internalWhitelist = new Whitelist();
	private final Whitelist externalWhitelist = new Whitelist();
	private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();

	public CordovaPreferences getPreferences() {
		return prefs;
	}

	public Whitelist getInternalWhitelist() {
		return internalWhitelist;
	}

	public Whitelist getExternalWhitelist() {
		return externalWhitelist;
	}

	public ArrayList<PluginEntry> getPluginEntries() {
		return pluginEntries;
	}

	public String getLaunchUrl() {
		return launchUrl;
	}

	public void parse(Activity action) {
		int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
		if (id == 0) {
			LOG.e(TAG, "res/xml/config.xml is missing!");
			return;
		}
		XmlResourceParser xml = action.getResources().getXml(id);
		try {
			parse(xml);
		} catch (XmlPullParserException | IOException e) {
			LOG.e(TAG, "res/xml/config.xml cannot be read: " + e);
		} finally {
			xml.close();
		}
	}

	private void parse(XmlPullParser xml) throws XmlPullParserException, IOException {
		String service = "";
		String pluginClass = "";
		boolean onload = false;
		boolean insideFeature = false;
		for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.START_TAG) {
				String node = xml.getName();
				if ("feature".equals(node)) {
					insideFeature = true;
					service = xml.getAttributeValue(null, "name");
				} else if (insideFeature && "param".equals(node)) {
					String paramName = xml.getAttributeValue(null, "name");
					String value = xml.getAttributeValue(null, "value");
					if ("service".equals(paramName)) {
						service = value;
					} else if ("package".equals(paramName) || "android-package".equals(paramName)) {
						pluginClass = value;
					} else if ("onload".equals(paramName)) {
						onload = "true".equals(value);
					}
				} else if ("preference".equals(node)) {
					String name = xml.getAttributeValue(null, "name");
					if (name != null) {
						prefs.set(name, xml.getAttributeValue(null, "value"));
					}
				} else if ("content".equals(node)) {
					String src = xml.getAttributeValue(null, "src");
					if (src != null) {
						launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
					}
				} else if ("access".equals(node)) {
					String origin = xml.getAttributeValue(null, "origin");
					boolean subdomains = "true".equalsIgnoreCase(xml.getAttributeValue(null, "subdomains"));
					if (origin != null) {
						if (xml.getAttributeValue(null, "launch-external") != null) {
							externalWhitelist.addWhiteListEntry(origin, subdomains);
						} else {
							internalWhitelist.addWhiteListEntry(origin, subdomains);
						}
					}
				}
			} else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
				pluginEntries.add(new PluginEntry(service, pluginClass, onload));
				service = "";
				pluginClass = "";
				onload = false;
				insideFeature = false;
			}
		}
	}
}
