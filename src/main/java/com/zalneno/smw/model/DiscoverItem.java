/*
 * Holds one discover entry that mixes service fields with article fields, and turns a JSON array
 * string into a list of such entries. Parsing uses Gson with a TypeToken for
 * ArrayList<DiscoverItem>, and the call is routed through NBSGsonInstrumentation.fromJson so the
 * monitoring agent can see it.
 */
package com.zalneno.smw.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks the class for the monitoring agent's instrumentation.
 */
@NBSInstrumented
public class DiscoverItem implements Serializable{

    public boolean parseAble;

    public String serviceCode;

    public String serviceShowName;

    public String serviceImage;

    public String serviceUrl;

    public String serviceSuperDes;

    public String channel_name;

    public String title;

    public String describe;

    public String cover;

    public String pub_date;

    public String origin;

    public String content;

    public String content_id;

    public String url;

    public String praise;

    public String collection;

    public String type;



    /**
     * Prints every field except describe.
     */
    @Override
    public String toString() {
        return "DiscoverItem{" +
                "parseAble=" + parseAble +
                ", serviceCode='" + serviceCode + '\'' +
                ", serviceShowName='" + serviceShowName + '\'' +
                ", serviceImage='" + serviceImage + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", serviceSuperDes='" + serviceSuperDes + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", pub_date='" + pub_date + '\'' +
                ", origin='" + origin + '\'' +
                ", content='" + content + '\'' +
                ", content_id='" + content_id + '\'' +
                ", url='" + url + '\'' +
                ", praise='" + praise + '\'' +
                ", collection='" + collection + '\'' +
                ", type='" + type + '\'' +
                '}';
    }





    /**
     * Gets the generic list type from an anonymous TypeToken subclass, because a plain class
     * literal would lose the element type to erasure. Each call builds a new Gson, so calls share
     * no parser state.
     */
    public static List<DiscoverItem> arrayTwoNotificationEntityFromData(String str) {
        Type listType = new TypeToken<ArrayList<DiscoverItem>>() {}.getType();
        Gson gson=new Gson();
        return NBSGsonInstrumentation.fromJson(gson, str, listType);
    }
}
