/*
 * Sends signed JSON requests and file downloads through the shared CTHttpClient and
 * CTHttpDownloader singletons on behalf of concrete agents, and turns their results into callbacks
 * carrying an error code plus the raw response or file name. Subclasses supply a RestCreator,
 * which signs the body into header values, converts comma-separated strings into JSON arrays and
 * parses responses, and use the setJSONRequestField helpers to copy typed ContentValues entries
 * into request objects. Every result passes through callAgentCallback or the download wrapper,
 * which checks for error code 2276 and then notifies the listeners in the static
 * sInvalidTokenListeners list, shared by all agents.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;
import android.util.Base64;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.Constants;
import com.zalneno.smw.serveragent.RequestInvalidException;
import com.zalneno.smw.utils.DataUtil;
import com.zalneno.smw.utils.LogUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class of agent used to process the REST.
 */
@NBSInstrumented
public abstract class BaseAgent {
    /**
     * Must be assigned by a subclass before any request: while it is null every send method
     * reports 702, and setJsonArrayRequestField dereferences it whenever the key is present.
     */
    protected RestCreator mRestCreator;

    protected BaseAgent(){}
    /**
     * Notified once per registered listener each time any request or download in any agent
     * finishes with error code 2276, which parseError also produces for HTTP 403.
     */
    public interface InvalidTokenListener {
        void onInvalidToken();
    }
    public interface DownloadCallback {
        void onDownloadProgressUpdated(byte[] data, int dataLength, long fileLength);

        /**
         * fileName is the quoted name taken from a Content-Disposition response header, or null
         * when none was seen before completion.
         */
        void onDownloadCompleted(int errCode, String fileName);
        void onRetry();
    }
    public interface AgentCallback {
        /**
         * responseStr is the raw server text, or null when the request was rejected locally with
         * 702.
         */
        void onObjectReceived(int errCode, String responseStr);
    }

    /**
     * Selects the client call in the send methods; only POST distinguishes simple mode.
     */
    protected enum HttpMethod {
        GET,
        POST,
        DELETE
    }

    /**
     * Chooses how setJSONRequestField casts a value and how convertToJsonArray parses each item;
     * dtObject is only honoured by setJSONRequestField, convertToJsonArray adds nothing for it.
     */
    protected enum DataType {
        dtInt,
        dtLong,
        dtDouble,
        dtBoolean,
        dtString,
        dtObject

    }

    // The split char used to separate item when convert array to string.
    public static final String SPLITCHAR = ",";
    public static final String TAG = "BaseAgent";

    /**
     * Static, so every agent instance notifies the same listeners; all access in this class
     * synchronizes on the list itself.
     */
    public static ArrayList<InvalidTokenListener> sInvalidTokenListeners;

    static {
        sInvalidTokenListeners = new ArrayList<InvalidTokenListener>();
    }

    /**
     * Parser the response string to get the error code.
     *
     * @param status      The HTTP status
     * @param responseStr The response string
     * @return The error code from server
     */
    protected int parseError(int status, String responseStr) {
        // 702 is the fallback whenever no status rule matches and the body does not yield a server
        // code.
        int errCode = 702;

        // Status codes take priority over the body, e.g. a 403 with any body gives 2276, the code
        // checkInvalidToken reacts to.
        if (status == 404) {
            errCode = 701;
        } else if (status == 503) {
            errCode = 700;
        } else if (status == 403) {
            errCode = 2276;
        } else if (status == 600) {
            errCode = status;
        } else if ((responseStr != null) && (!"".equals(responseStr))) {

            try {
                JSONObject error = NBSJSONObjectInstrumentation.init(responseStr);
                // Both fields must be present: getString throws when errMsg is missing, so
                // {"errCode":5,"errMsg":"x"} yields 5 while {"errCode":5} falls through the catch
                // and keeps 702.
                int serverErrCode = error.getInt("errCode");
                error.getString("errMsg");
                errCode = serverErrCode;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return errCode;
    }


    /**
     * Does nothing at all when dlCallback is null; url must be non-null because isEmpty is called
     * on it.
     */
    public void sendDownloadFileRequest(String url, HashMap<String, Object> bodyparams, final DownloadCallback dlCallback, int agentId) {
        if (dlCallback != null) {
            CTHttpDownloader paHttpDownloader = CTHttpDownloader.getInstance();
            String requeStr = null;
            if (url.isEmpty()) {
                LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
                dlCallback.onDownloadCompleted(702, null);
            } else {
                Gson gson = new Gson();
                // The map is serialized by Gson to the POST body; agentId is not used in building
                // the request.
                requeStr = NBSGsonInstrumentation.toJson(gson,bodyparams);
                CTHttpDownloader.DownloadResponseCallback dlResponseCallback = createDownloadResponseCallback(dlCallback);
                paHttpDownloader.excutePostToDownLoad(url, requeStr, dlResponseCallback);
            }
        }
    }

    /**
     * Same as the POST download but with no body; the url goes to the downloader without an
     * emptiness check.
     */
    public void sendDownloadGetRequest(String url, final DownloadCallback dlCallback) {
        if (dlCallback != null) {
            CTHttpDownloader paHttpDownloader = CTHttpDownloader.getInstance();

            CTHttpDownloader.DownloadResponseCallback dlResponseCallback = createDownloadResponseCallback(dlCallback);
            paHttpDownloader.excuteGetToDownLoad(url, dlResponseCallback);
        }
    }

    /**
     * Adapts downloader events to DownloadCallback, remembering the file name between onResponse
     * and onDownloadCompleted.
     */
    private CTHttpDownloader.DownloadResponseCallback createDownloadResponseCallback(final DownloadCallback dlCallback) {
        CTHttpDownloader.DownloadResponseCallback dlResponseCallback = new CTHttpDownloader.DownloadResponseCallback() {
            // Per-wrapper state, so each download needs its own wrapper; the name reaches
            // onDownloadCompleted only if onResponse ran first.
            String fileName = null;

            @Override
            public void onDownloadProgressUpdated(byte[] data, int dataLength, long fileLength) {
                dlCallback.onDownloadProgressUpdated(data, dataLength, fileLength);
            }

            @Override
            public void onResponse(Header[] headers) {
                int count = headers.length;
                for (int i = 0; i < count; i++) {
                    // The header name match is case-sensitive, and when several headers match, the
                    // last one with a quoted name wins.
                    if ("Content-Disposition".equals(headers[i].getName())) {
                        String content = headers[i].getValue();
                        // Takes the text between the first and last double quote, e.g. attachment;
                        // filename="a.pdf" gives a.pdf; with no quotes both indexes are -1 and
                        // with one quote they are equal, so the name stays null.
                        int startIndex = content.indexOf("\"");
                        int endIndex = content.lastIndexOf("\"");
                        if (endIndex > startIndex) {
                            fileName = content.substring(startIndex + 1, endIndex);
                        }
                    }
                }
            }

            @Override
            public void onDownloadCompleted(int errCode) {
                dlCallback.onDownloadCompleted(errCode, fileName);

                // Runs after the caller has been told, so listeners react to an invalid token only
                // once the download result is delivered.
                checkInvalidToken(errCode);
            }

            @Override
            public void onRetry() {
                dlCallback.onRetry();
            }
        };
        return dlResponseCallback;
    }

    protected void sendDeleteRequest(String url, HashMap<String, Object> bodyparams, AgentCallback agcallback, int agentId) {
        sendHttpRequest(url, bodyparams, HttpMethod.DELETE, agcallback, agentId, null, false);
    }

    protected void sendPostRequest(String url, HashMap<String, Object> bodyparams, final AgentCallback agcallback, int agentId, ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.POST, agcallback, agentId, headparams, false);
    }

    /**
     * The body is a prebuilt JSON string and goes to the string overload, which frames it with
     * Constants.POST_BODY and POST_END.
     */
    protected void sendPostRequestByJson(String url, String bodyjson, final AgentCallback agcallback, int agentId, ContentValues headparams) {
        sendHttpRequest(url, bodyjson, HttpMethod.POST, agcallback, agentId, headparams, false);
    }

    /**
     * Same as sendPostRequest except the client's simple POST call is used.
     */
    protected void sendSimplePostRequest(String url, HashMap<String, Object> bodyparams, final AgentCallback agcallback, int agentId, ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.POST, agcallback, agentId, headparams, true);
    }

    protected void sendGetRequest(String url, HashMap<String, Object> bodyparams, AgentCallback agcallback, int agentId) {
        sendHttpRequest(url, bodyparams, HttpMethod.GET, agcallback, agentId, null, false);
    }
    protected void sendGetRequest(String url, HashMap<String, Object> bodyparams, AgentCallback agcallback, int agentId,ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.GET, agcallback, agentId,headparams, false);
    }

    /**
     * Unlike sendGetRequest, the body is built from the map's own toString form rather than Gson
     * JSON.
     */
    protected void sendNewGetRequest(String url, HashMap<String, Object> bodyparams, AgentCallback agcallback, int agentId,ContentValues headparams) {
        sendNewHttpRequest(url, bodyparams, HttpMethod.GET, agcallback, agentId,headparams, false);
    }


    /**
     * Shared path for map bodies: validates the client, creator and url, serializes the body,
     * builds the header map, then dispatches on httpMethod with a callback that logs and forwards
     * the response.
     */
    private void sendHttpRequest(String url, HashMap<String, Object> bodyparams, HttpMethod httpMethod,
                                 final AgentCallback cb, int agentId, ContentValues headparams, boolean bSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();
        String requeStr = null;
        // Either missing piece ends the request locally with 702 through callAgentCallback, so the
        // caller still gets exactly one callback.
        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
        } else {
            if (url.isEmpty()) {
                LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
                callAgentCallback(cb, 702, null);
            } else {
                Gson gson = new Gson();
                // A null map sends an empty JSON object rather than no body.
                requeStr = "{}";
                if (bodyparams != null) {
                    requeStr = NBSGsonInstrumentation.toJson(gson,bodyparams);
                }
                // The sign is computed from exactly this requeStr, the string passed to the client
                // below.
                HashMap<String,String> header =   mRestCreator.createHttpHeaderStr(requeStr,headparams);
                // Only the header names are logged; values hold the signature and access ticket.
                LogUtil.logD(TAG, "Request URL: " + url+"header:"+header.keySet().toString()+"jsonmessage:"+requeStr);
                // Short bodies are logged again on their own line; bodies of 300 characters or
                // more appear only in the combined line above.
                if(requeStr.length()<300) {
                    LogUtil.logD(TAG, requeStr);
                }
                // Logs non-null responses and routes every result through callAgentCallback so the
                // invalid-token check always runs.
                CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int errCode, String responseStr) {
                        if (responseStr != null) {
                            LogUtil.logD(TAG, "Response: " + responseStr);
                        }
                        callAgentCallback(cb, errCode, responseStr);
                    }
                };
                // DELETE passes neither headparams nor bSimpleMode to the client.
                if (HttpMethod.DELETE == httpMethod) {
                    httpClient.executeDeleteRequest(url, requeStr, responseCallback);
                } else if (HttpMethod.POST == httpMethod) {
                    if(bSimpleMode) {
                        httpClient.executeSimplePostRequest(url, requeStr, headparams, responseCallback);
                    } else{
                        httpClient.executePostRequest(url, requeStr, headparams, responseCallback);
                    }
                } else if (HttpMethod.GET == httpMethod) {
                    // GET also hands the serialized body to the client, together with headparams.
                    httpClient.executeGetRequest(url, requeStr, headparams, responseCallback);
                } else {
                    LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
                }
            }
        }
    }

    /**
     * Mirrors the map overload of sendHttpRequest; only the way the body string is built differs.
     */
    private void sendNewHttpRequest(String url, HashMap<String, Object> bodyparams, HttpMethod httpMethod,
                                 final AgentCallback cb, int agentId, ContentValues headparams, boolean bSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();
        String requeStr = null;
        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
        } else {
            if (url.isEmpty()) {
                LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
                callAgentCallback(cb, 702, null);
            } else {
                Gson gson = new Gson();
                // A null map sends an empty string, and otherwise HashMap.toString, e.g. {a=1}
                // rather than {"a":1}.
                requeStr = "";
                if (bodyparams != null) {
                    requeStr = bodyparams.toString();
                }
                HashMap<String,String> header =   mRestCreator.createHttpHeaderStr(requeStr,headparams);
                // Only the header names are logged; values hold the signature and access ticket.
                LogUtil.logD(TAG, "Request URL: " + url+"header:"+header.keySet().toString()+"jsonmessage:"+requeStr);
                if(requeStr.length()<300) {
                    LogUtil.logD(TAG, requeStr);
                }
                CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int errCode, String responseStr) {
                        if (responseStr != null) {
                            LogUtil.logD(TAG, "Response: " + responseStr);
                        }
                        callAgentCallback(cb, errCode, responseStr);
                    }
                };
                if (HttpMethod.DELETE == httpMethod) {
                    httpClient.executeDeleteRequest(url, requeStr, responseCallback);
                } else if (HttpMethod.POST == httpMethod) {
                    if(bSimpleMode) {
                        httpClient.executeSimplePostRequest(url, requeStr, headparams, responseCallback);
                    } else{
                        httpClient.executePostRequest(url, requeStr, headparams, responseCallback);
                    }
                } else if (HttpMethod.GET == httpMethod) {
                    httpClient.executeGetRequest(url, requeStr, headparams, responseCallback);
                } else {
                    LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
                }
            }
        }
    }

    /**
     * Overload for a ready-made body string: it frames the string and sends it without building a
     * header map; headparams go straight to the client.
     */
    private void sendHttpRequest(String url, String requeStr, HttpMethod httpMethod,
                                 final AgentCallback cb, int agentId, ContentValues headparams, boolean bSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();
        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
        } else {
            if (url.isEmpty()) {
                LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
                callAgentCallback(cb, 702, null);
            } else {
                Gson gson = new Gson();
                StringBuffer sbf = new StringBuffer();
                // The client receives POST_BODY + requeStr + POST_END, and that framed string is
                // also what gets logged.
                sbf.append(Constants.POST_BODY).append(requeStr).append(Constants.POST_END);
                String jsonMessage =   sbf.toString();
                LogUtil.logD(TAG, "Request URL: " + url+","+"jsonmessage:"+jsonMessage);

                if(jsonMessage.length()<300) {
                    LogUtil.logD(TAG, jsonMessage);
                }

                CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int errCode, String responseStr) {
                        if (responseStr != null) {
                            LogUtil.logD(TAG, "Response: " + responseStr);
                        }
                        callAgentCallback(cb, errCode, responseStr);
                    }
                };
                if (HttpMethod.DELETE == httpMethod) {
                    httpClient.executeDeleteRequest(url, jsonMessage, responseCallback);
                } else if (HttpMethod.POST == httpMethod) {
                    if(bSimpleMode) {
                        httpClient.executeSimplePostRequest(url, jsonMessage, headparams, responseCallback);
                    } else{
                        httpClient.executePostRequest(url, jsonMessage, headparams, responseCallback);
                    }
                } else if (HttpMethod.GET == httpMethod) {
                    httpClient.executeGetRequest(url, jsonMessage, headparams, responseCallback);
                } else {
                    LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
                }
            }
        }
    }

    /**
     * Returns null when arg is null; otherwise an object holding key mapped to an array, which
     * stays empty when arg lacks the key, e.g. key "ids" absent gives {"ids":[]}.
     */
    protected JSONObject setJsonArrayRequestField(ContentValues arg, String key, DataType dt) throws JSONException {

        if (arg == null) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        String strArrayValue;


        if (arg.containsKey(key)) {
            strArrayValue = arg.getAsString(key);
            // The stored value is read as a string and split on SPLITCHAR, e.g. "1,x,3" with dtInt
            // gives [1,3] because unparsable items are dropped.
            jsonArray = mRestCreator.convertToJsonArray(strArrayValue, dt);
        }
        JSONObject jsonjItem = new JSONObject();

        jsonjItem.put(key, jsonArray);
        return jsonjItem;
    }

    /**
     * Copies one entry of arg into params under the same key; when bMandatory is false, a missing
     * arg, params, key or value leaves params unchanged instead of throwing.
     */
    protected void setJSONRequestField(ContentValues arg, String key, JSONObject params, boolean bMandatory, DataType dt) throws RequestInvalidException, JSONException {


        String errMsg = "RequestInvalidException Invalid parameters:" + key;

        // A null params is also treated as missing input, so mandatory fields throw even though
        // the cause is the target object.
        if ((arg == null) || (params == null)) {
            if (bMandatory) {
                throw new RequestInvalidException(errMsg);
            } else {
                return;
            }
        }

        if (arg.containsKey(key)) {
            Object objvalue = arg.get(key);
            if (objvalue == null) {
                if (bMandatory) {
                    throw new RequestInvalidException(errMsg);
                } else {
                    return;
                }
            }

            try {
                // Numeric and boolean cases cast to the exact boxed type, so an Integer stored for
                // a dtLong field throws ClassCastException, which becomes RequestInvalidException
                // below.
                switch (dt) {
                    case dtInt:
                        int intvalue = (Integer) objvalue;
                        params.put(key, intvalue);
                        break;
                    case dtLong:
                        long longvalue = (Long) objvalue;
                        params.put(key, longvalue);
                        break;
                    case dtBoolean:
                        boolean boolenvalue = (Boolean) objvalue;
                        params.put(key, boolenvalue);
                        break;
                    case dtDouble:
                        double doublevalue = (Double) objvalue;
                        params.put(key, doublevalue);
                        break;
                    case dtString:
                        // Any stored type is accepted here because toString is used, e.g. Integer
                        // 5 becomes "5".
                        String sringvalue = objvalue.toString();
                        params.put(key, sringvalue);
                        break;
                    case dtObject:
                        // The value is put as is, so JSONObject decides how to represent it.
                        Object strObject =objvalue;
                        params.put(key, strObject);
                        break;
                    default:
                        break;
                }
            } catch (ClassCastException e) {
                throw new RequestInvalidException(errMsg);
            }


        } else {
            // Only the absent-key case logs before throwing.
            if (bMandatory) {
                LogUtil.logE(TAG, "Error,the requested field is empty:" + key);
                throw new RequestInvalidException(errMsg);
            }
            return;
        }


    }

    /**
     * The abstract class of rest creator.
     */
    @NBSInstrumented
    abstract protected class RestCreator {
        // The string of url.
        protected final static String URL = "url";
        // The  string of requeststr.
        protected final static String REQEST_STR = "requestStr";

        /**
         * Encode to Base64 using the default flags.
         *
         * @param input Bytes to encode.
         * @return Encoded string, or null if input is null.
         */
        protected String encodeBase64(byte[] input) {
            // Base64.DEFAULT inserts line breaks in long output and ends with a newline, so
            // callers comparing or embedding the string must allow for them.
            if (input == null) {
                return null;
            } else {
                return Base64.encodeToString(input, Base64.DEFAULT);
            }
        }

        /**
         * Read bytes from file.
         *
         * @param filePath The path of file.
         * @return The bytes of file.
         * @throws IOException
         */
        protected byte[] readFileToByteArray(String filePath) throws IOException {
            // Returns null for a null path; open or read failures propagate as IOException after
            // the stream is closed, while close failures are only logged.
            byte[] fileBytes;

            if (filePath == null) {
                LogUtil.logD(TAG, "File path error.");
                fileBytes = null;
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                FileInputStream fs = null;
                // The file is copied in chunks of up to 1024 bytes; an empty file yields an empty
                // array, not null.
                byte[] b = new byte[1024];
                int len;

                try {
                    fs = new FileInputStream(new File(filePath));

                    while ((len = fs.read(b)) != -1) {
                        bos.write(b, 0, len);
                    }

                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            LogUtil.logD(TAG, "Close file stream failed: " + e.toString());
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            LogUtil.logD(TAG, "Close file stream failed: " + e.toString());
                        }
                    }
                }

                // Taken after the finally block; closing a ByteArrayOutputStream does not discard
                // its bytes.
                fileBytes = bos.toByteArray();
            }

            return fileBytes;
        }

        /**
         * Parse response string to JSONObject.
         *
         * @param responseStr The string return from the server.
         * @return The JSONObject if success, null otherwise.
         */
        protected JSONObject parseDefault(String responseStr) {
            // Invalid JSON is logged through printStackTrace and yields null, so callers must
            // check for null.
            JSONObject response = null;


            try {

                response = NBSJSONObjectInstrumentation.init(responseStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Each concrete creator turns a response and its error code into a JSONObject for its
         * agent.
         */
        protected abstract JSONObject parseResponseStr(String responseStr, int errCode);


        /**
         * Convert string array to JSON array
         *
         * @param strJsonArray The string array to be converted.
         * @param dt           DataType
         * @return The JSON array.
         */
        protected JSONArray convertToJsonArray(String strJsonArray, DataType dt) {
            // A null string yields an empty array rather than null.
            JSONArray jsonArray = new JSONArray();

            if (strJsonArray != null) {
                // Items are not trimmed and trailing empty items are dropped by String.split, e.g.
                // "1,2," gives two items while "1, 2" fails parseInt on " 2" and keeps only 1.
                String[] strItems = strJsonArray.split(SPLITCHAR);
                for (int i = 0; i < strItems.length; i++) {
                    String strItem = strItems[i];

                    try {
                        switch (dt) {
                            case dtInt:
                                int intvalue = Integer.parseInt(strItem);
                                jsonArray.put(intvalue);
                                break;
                            case dtLong:
                                Long longvalue = Long.parseLong(strItem);
                                jsonArray.put(longvalue);
                                break;
                            case dtBoolean:
                                // parseBoolean never throws: only "true" in any letter case gives
                                // true, and every other item gives false.
                                boolean boolenvalue = Boolean.parseBoolean(strItem);
                                jsonArray.put(boolenvalue);
                                break;
                            case dtDouble:
                                Double doublevalue = Double.parseDouble(strItem);
                                jsonArray.put(doublevalue);
                                break;
                            case dtString:
                                String sringvalue = strItem.toString();
                                jsonArray.put(sringvalue);
                                break;
                            // dtObject reaches this branch and adds nothing, so it always yields
                            // an empty array.
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.logD(TAG, "Ignore the invalid item when convertToJsonArray" + e.toString());
                    }
                }
            }

            return jsonArray;
        }

        /**
         * Builds the sign, appid, optional accessTicket and version values, signing requestStr
         * with the app id and key from AppConfig unless headparams supplies both overrides.
         */
        protected HashMap<String, String> createHttpHeaderStr(String requestStr, ContentValues headparams) {
            HashMap<String, String> params = new HashMap<String, String>();
            String APP_KEY = AppConfig.appkey;
            String APP_ID = AppConfig.APP_ID;
            if (headparams != null) {
                // The key and id are replaced only as a pair; supplying just one of them keeps
                // both AppConfig values.
                if (headparams.getAsString("HTTP_APP_KEY") != null && headparams.getAsString("HTTP_APP_ID") != null) {
                    APP_KEY = headparams.getAsString("HTTP_APP_KEY");
                    APP_ID = headparams.getAsString("HTTP_APP_ID");
                }
            }
            String sign = "";
            try {
                // If signing throws, the exception is printed and the map simply has no sign
                // entry; the request still proceeds.
                sign = DataUtil.signRequest(APP_ID, requestStr, APP_KEY);
                params.put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Defaults to "2.0" and is replaced only by a non-null version entry in headparams.
            String version = "2.0";
            params.put("appid", APP_ID);
            if (headparams != null) {
                if(headparams.getAsString("current_access_ticket")!=null) {
                    params.put("accessTicket",  headparams.getAsString("current_access_ticket"));
                }
                if(headparams.getAsString("version")!=null) {
                    version = headparams.getAsString("version");
                }
            }
            params.put("version", version);
            return params;
        }
    }

    /**
     * The token check runs even when callback is null, so requests without a callback still
     * trigger invalid-token listeners.
     */
    private void callAgentCallback(AgentCallback callback, int errCode, String object) {
        if (callback != null) {
            callback.onObjectReceived(errCode, object);
        }
        checkInvalidToken(errCode);
    }

    /**
     * Listeners run on the calling thread while the list lock is held, so a listener must not
     * register or unregister itself from onInvalidToken, since the list is being iterated.
     */
    private void checkInvalidToken(int errCode) {
        if (2276 == errCode) {
            synchronized (sInvalidTokenListeners) {
                for (InvalidTokenListener listener : sInvalidTokenListeners) {
                    if (null != listener) {
                        listener.onInvalidToken();
                    }
                }
            }
        }
    }

    /**
     * Null is ignored, and a listener already in the list by equals is not added again, so it is
     * notified once per 2276 result.
     */
    public static void registerInvalidTokenListener(InvalidTokenListener listener) {
        if (null != listener) {
            synchronized (sInvalidTokenListeners) {
                if (!sInvalidTokenListeners.contains(listener)) {
                    sInvalidTokenListeners.add(listener);
                }
            }
        }
    }

    /**
     * Null and unknown listeners are ignored; remove drops the first entry equal to the listener.
     */
    public static void unRegisterInvalidTokenListener(InvalidTokenListener listener) {
        if (null != listener) {
            synchronized (sInvalidTokenListeners) {
                if (sInvalidTokenListeners.contains(listener)) {
                    sInvalidTokenListeners.remove(listener);
                }
            }
        }
    }
}
