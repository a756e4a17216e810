/*
 * Collects key/value pairs into an insertion-ordered map and serializes that map as one flat JSON
 * object with Gson; callers append entries first and call getContent afterwards.
 */
package com.dc.statistic.common;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  请求数据模板
 *  body内容
 */
@NBSInstrumented
public class RequestContentSimpleTemplate {

    /**
     * LinkedHashMap keeps the JSON fields in the order they were appended.
     */
    private Map<String,Object> bodyMap = new LinkedHashMap<>();


    public RequestContentSimpleTemplate() {

    }

    /**
     * 生产请求参数的string
     */
    public String getContent() {
        Gson gson = new Gson();
        return NBSGsonInstrumentation.toJson(gson, bodyMap);
    }

    public void appendBody(String key,Object value){
        // Null keys or null values are dropped silently rather than stored.
        if(key==null || value==null)return;
        if(bodyMap==null)bodyMap = new LinkedHashMap<>();
        bodyMap.put(key,value);
    }

    public void appendBody(Map<String,Object> body){
        if(body==null)return;
        if(bodyMap==null)bodyMap = new LinkedHashMap<>();
        bodyMap.putAll(body);
    }


}
