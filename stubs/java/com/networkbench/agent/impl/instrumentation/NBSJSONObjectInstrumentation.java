/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSJSONObjectInstrumentation (not served): each method performs the org.json call it wraps. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    private NBSJSONObjectInstrumentation() {
    }

    /** new JSONObject(json). */
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** jsonObject.toString(). */
    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
