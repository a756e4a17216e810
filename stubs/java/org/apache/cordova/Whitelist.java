/* Stand-in for Apache Cordova's Android framework (not served): the origins of config.xml's
   <access> elements, e.g. "*", "http://*.example.org/*", "https://host". */
package org.apache.cordova;

import android.net.Uri;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Whitelist {

	private final ArrayList<Pattern> patterns = new ArrayList<Pattern>();

	/** origin: scheme://host/path with * as a wildcard, or * alone; subdomains: the host's subdomains too */
	public void addWhiteListEntry(String origin, boolean subdomains) {
		if ("*".equals(origin)) {
			patterns.add(Pattern.compile(".*"));
			return;
		}
		Uri uri = Uri.parse(origin.contains("://") ? origin : "http://" + origin);
		String scheme = uri.getScheme() == null ? "*" : uri.getScheme();
		String host = uri.getHost() == null ? "*" : uri.getHost();
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/*" : uri.getPath();
		String hostRegex = wildcard(host);
		if (subdomains) {
			hostRegex = "([^/]*\\.)?" + hostRegex;
		}
		patterns.add(Pattern.compile(wildcard(scheme) + "://" + hostRegex + "(:\\d+)?" + wildcard(path),
				Pattern.CASE_INSENSITIVE));
	}

	private static String wildcard(String s) {
		String[] parts = s.split("\\*", -1);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(parts[i]));
		}
		return regex.toString();
	}

	/** true when an entry matches uri (its query and fragment left out) */
	public boolean isUrlWhiteListed(String uri) {
		Uri parsed = Uri.parse(uri);
		String path = parsed.getPath() == null || parsed.getPath().isEmpty() ? "/" : parsed.getPath();
		String url = parsed.getScheme() + "://" + parsed.getAuthority() + path;
		for (Pattern pattern : patterns) {
			if (pattern.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
