/* Stand-in for Apache Cordova's Android framework (not served): a <feature> of config.xml, the
   service name the page calls and the plugin class that answers it. */
package org.apache.cordova;

public class PluginEntry {

	/** the name the page passes to exec */
	public final String service;

	/** the CordovaPlugin subclass, as a class name */
	public final String pluginClass;

	/** true: made when the web view starts, not at the first call */
	public final boolean onload;

	public PluginEntry(String service, String pluginClass, boolean onload) {
		this.service = service;
		this.pluginClass = pluginClass;
		this.onload = onload;
	}
}
