/* Stand-in for Apache Cordova's Android framework (not served): maps the service names of
   config.xml's features to plugins; exec makes a plugin once (initialize(cordova, webView)) and
   calls its execute(action, args, callbackContext). */
package org.apache.cordova;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {

	private static final String TAG = "PluginManager";

	private final CordovaWebView app;
	private final CordovaInterface ctx;
	private final LinkedHashMap<String, PluginEntry> entryMap = new LinkedHashMap<String, PluginEntry>();
	private final LinkedHashMap<String, CordovaPlugin> pluginMap = new LinkedHashMap<String, CordovaPlugin>();

	public PluginManager(CordovaWebView app, CordovaInterface ctx) {
		this.app = app;
		this.ctx = ctx;
	}

	/** Replaces the known services; plugins made before are dropped. */
	public synchronized void setPluginEntries(Collection<PluginEntry> entries) {
		entryMap.clear();
		pluginMap.clear();
		if (entries != null) {
			for (PluginEntry entry : entries) {
				entryMap.put(entry.service, entry);
			}
		}
	}

	/** Drops the plugins made so far and makes those marked onload. */
	public synchronized void init() {
		pluginMap.clear();
		for (PluginEntry entry : entryMap.values()) {
			if (entry.onload) {
				getPlugin(entry.service);
			}
		}
	}

	/**
	 * Calls action of service's plugin with the JSON array rawArgs; the answer goes to the page's
	 * callback callbackId through the returned context (unknown service: CLASS_NOT_FOUND_EXCEPTION,
	 * unknown action: INVALID_ACTION, bad arguments: JSON_EXCEPTION).
	 */
	public CallbackContext exec(String service, String action, String callbackId, String rawArgs) {
		CallbackContext callbackContext = new CallbackContext(callbackId, app);
		CordovaPlugin plugin = getPlugin(service);
		if (plugin == null) {
			LOG.d(TAG, "exec() call to unknown plugin: " + service);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
			return callbackContext;
		}
		try {
			// Empty arguments count as [] here; Cordova's parse of empty text fails and answers
			// JSON_EXCEPTION.
			JSONArray args = new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs);
			if (!plugin.execute(action, args, callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		} catch (RuntimeException e) {
			LOG.e(TAG, "Uncaught exception from plugin " + service + ": " + e);
			callbackContext.error(e.getMessage());
		}
		return callbackContext;
	}

	/** The plugin of service, made and initialised at the first call; null if unknown. */
	public synchronized CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = pluginMap.get(service);
		if (plugin != null) {
			return plugin;
		}
		PluginEntry entry = entryMap.get(service);
		if (entry == null || entry.pluginClass == null || entry.pluginClass.isEmpty()) {
			return null;
		}
		try {
			plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			LOG.e(TAG, "Cannot make plugin " + entry.pluginClass + ": " + e);
			return null;
		}
		plugin.cordova = ctx;
		plugin.webView = app;
		plugin.initialize(ctx, app);
		pluginMap.put(service, plugin);
		return plugin;
	}

	public synchronized void onPause(boolean multitasking) {
		for (CordovaPlugin plugin : pluginMap.values()) {
			plugin.onPause(multitasking);
		}
	}

	public synchronized void onResume(boolean multitasking) {
		for (CordovaPlugin plugin : pluginMap.values()) {
			plugin.onResume(multitasking);
		}
	}
}
