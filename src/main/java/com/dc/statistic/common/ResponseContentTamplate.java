/*
 * Parses a JSON response string into generic head and body objects, recording a user-facing and an
 * internal error message when parsing fails or either part is missing. After parseContent4Json,
 * callers read fields through getInMapHead and getInMapBody, which return null unless that part
 * parsed to a Map; responseCode and data are only set from outside.
 */
package com.dc.statistic.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zalneno.hce.utils.Contants;

import java.util.Map;

/**
 * 响应数据模板
 *  head 头部  body数据返回实体
 */
@NBSInstrumented
public class ResponseContentTamplate {

    private final String TAG = ResponseContentTamplate.class.getSimpleName();

    private Object head = null;

    private Object body = null;

    private String errorMsg = null;

    private String innerErrorMsg = null;

    private String responseCode = null;

    private Object data= null;



    /**
     * json解析成对象
     */
    public void parseContent4Json(String content){
        // errorMsg and innerErrorMsg are never cleared here, so a successful parse on a reused
        // instance keeps messages from an earlier failure.
        try{
            Gson gson = new Gson();
            // Gson turns JSON objects into maps, arrays into lists and numbers into Doubles; null
            // or empty content yields null and reaches the else branch.
            Map<String,Object> jsonObject = NBSGsonInstrumentation.fromJson(gson,content,Map.class);
            if(jsonObject!=null){
                head = jsonObject.get(Contants.PROTOCOL_CONTEN_KEY.head.name());
                // Head and body are checked independently; when both are missing, the body
                // messages overwrite the head messages.
                if(head==null){
                    Log.i(TAG,content);
                    errorMsg = "数据异常，请稍后尝试。";
                    innerErrorMsg = "Json语法解析后head值为空。";
                }
                body = jsonObject.get(Contants.PROTOCOL_CONTEN_KEY.body.name());
                if(body==null){
                    Log.i(TAG,content);
                    errorMsg = "数据异常，请稍后尝试。";
                    innerErrorMsg = "Json语法解析后body值为空。";
                }

            }else{
                Log.i(TAG,content);
                errorMsg = "数据异常，请稍后尝试。";
                innerErrorMsg = "Json语法解析后值为空。";
            }

        }catch (JsonSyntaxException e){
            //数据返回异常或者语法错误
            Log.i(TAG,content);
            // Malformed JSON leaves head and body at their previous values, null on a fresh
            // instance, and gets the same user message as the other failures with its own internal
            // message.
            errorMsg = "数据异常，请稍后尝试。";
            innerErrorMsg = "Json语法解析错误。";
        }
    }

    public Object getHead() {
        return head;
    }

    public Object getBody() {
        return body;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void SetErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }



    public Object getInMapHead(String key){
        // Returns null when parsing failed or head is a JSON array or primitive rather than an
        // object.
        if(head!=null && head instanceof Map)
            return ((Map)head).get(key);
        else
            return null;
    }


    public Object getInMapBody(String key){
        if(body!=null && body instanceof Map)
            return ((Map)body).get(key);
        else
            return null;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getInnerErrorMsg() {
        return innerErrorMsg;
    }

    public void setInnerErrorMsg(String innerErrorMsg) {
        this.innerErrorMsg = innerErrorMsg;
    }
}
