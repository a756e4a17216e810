/*
 * Builds a signed request shaped as a JSON object holding a head map and a body map. The
 * constructor copies appid, appkey and version from the StatisticProxy init parameters, and
 * callers fill the body and optional head entries through appendBody and appendHead. getContent
 * then writes appid, a signature over appid, the body and appkey, the version and an optional
 * access ticket into the head before serializing both maps with Gson. The signature covers the
 * body as it stands at that moment, so every body entry must be added before getContent.
 */
package com.dc.statistic.common;

import com.dc.statistic.StatisticProxy;
import com.dc.statistic.bean.InitParameter;
import com.dc.statistic.utils.AlgorithmUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zalneno.hce.utils.Contants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  请求数据模板
 *  head 请求头部值   body内容
 */
@NBSInstrumented
public class RequestContentTemplate {

    private Map<String,Object> bodyMap = new LinkedHashMap<>();
    private Map<String,Object> headMap = new LinkedHashMap<>();

    private boolean isRequestTicket = false;
    private boolean isRequestVersion= true;

    private String appid = null;
    private String appkey = null;
    private String version = null;


    public RequestContentTemplate() {
        // Without init parameters, appid, appkey and version stay null and the signature is
        // computed from null appid and appkey.
        InitParameter initParameter = StatisticProxy.getInstance().getInitParameter();
        if(initParameter!=null){
            appid = initParameter.getAppid();
            appkey = initParameter.getAppkey();
            version = initParameter.getVersion();
        }
    }

    /**
     * 生产请求参数的string
     */
    public String getContent() {
        // makeHead runs on every call, so repeated getContent calls overwrite appid, sign and
        // version with fresh values, while an accessTicket entry, once added, stays even if the
        // flag is later cleared.
        makeHead();
        //最外层容器
        Map<String,Object> content = new HashMap<>();
        content.put(Contants.PROTOCOL_CONTEN_KEY.head.name(),headMap);
        content.put(Contants.PROTOCOL_CONTEN_KEY.body.name(),bodyMap);

        Gson gson = new Gson();
        return NBSGsonInstrumentation.toJson(gson, content);
    }

    /**
     *  生成head
     */
    protected void makeHead(){
        // headMap is null here only after setHeadMap(null).
        if(headMap==null)headMap = new LinkedHashMap<>();
        headMap.put(Contants.PROTOCOL_REQ_HEAD.appid.name(),appid);
        headMap.put(Contants.PROTOCOL_REQ_HEAD.sign.name(),makeSign());
        if(isRequestVersion)
            headMap.put(Contants.PROTOCOL_REQ_HEAD.version.name(),version);

        if(isRequestTicket()){
            headMap.put(Contants.PROTOCOL_REQ_HEAD.accessTicket.name(),"AccessTicket");
        }
    }

    /**
     * 签名算法
     */
    private String makeSign(){
        String sign=null;
        try {
            // If signing throws, the stack trace is printed and sign stays null, so the head
            // carries a null sign instead of the request failing.
            sign = AlgorithmUtil.signRequest(appid, bodyMap, appkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }


    public void appendBody(String key,Object value){
        if(key==null || value==null)return;
        if(bodyMap==null)bodyMap = new LinkedHashMap<>();
        bodyMap.put(key,value);
    }

    public void appendBody(Map<String,Object> body){
        if(body==null)return;
        if(bodyMap==null)bodyMap = new LinkedHashMap<>();
        bodyMap.putAll(body);
    }

    public void appendHead(String key,Object value){
        if(key==null || value==null)return;
        if(headMap==null)headMap = new LinkedHashMap<>();
        headMap.put(key,value);
    }

    public void appendHead(Map<String,Object> head){
        if(head==null)return;
        if(headMap==null)headMap = new LinkedHashMap<>();
        headMap.putAll(head);
    }


    public Object getInMapBody(String key){
        // Throws NullPointerException if bodyMap was replaced with null through setBodyMap.
        return bodyMap.get(key);
    }

    public Map<String, Object> getBodyMap() {
        // Returns the live map, so changes made through it alter the body that gets signed and
        // sent.
        return bodyMap;
    }

    public void setBodyMap(Map<String, Object> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public Map<String, Object> getHeadMap() {
        return headMap;
    }

    public void setHeadMap(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    public boolean isRequestTicket() {
        return isRequestTicket;
    }

    public void setRequestTicket(boolean requestTicket) {
        isRequestTicket = requestTicket;
    }

    public boolean isRequestVersion() {
        return isRequestVersion;
    }

    public void setRequestVersion(boolean requestVersion) {
        isRequestVersion = requestVersion;
    }
}
