/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSJSONArrayInstrumentation (not served): performs the org.json call it wraps. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    private NBSJSONArrayInstrumentation() {
    }

    /** jsonArray.toString(). */
    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
