/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSGsonInstrumentation (not served): each method performs the Gson call it wraps and measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

    private NBSGsonInstrumentation() {
    }

    /** gson.fromJson(json, classOfT). */
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    /** gson.fromJson(json, typeOfT). */
    public static <T> T fromJson(Gson gson, String json, Type typeOfT) throws JsonSyntaxException {
        return gson.fromJson(json, typeOfT);
    }

    /** gson.toJson(src). */
    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    /** gson.toJson(src, typeOfSrc). */
    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }
}
